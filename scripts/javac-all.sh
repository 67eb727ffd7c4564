#!/bin/bash
# Dev helper (not part of the build): runs aapt, then compiles every first-commit file, plus
# stubs/app and the generated R classes, with javac, to list the remaining errors in one go.
# Usage: scripts/javac-all.sh [log-file]   (prints the error count; the log holds the errors)
cd "$(dirname "$0")/.."
LOG=$(realpath -m "${1:-target/javac.log}")
mkdir -p target
exec 9>target/.javac.lock
flock 9
[ -s target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
[ -d target/aar ] || mvn -q generate-sources >/dev/null 2>&1
if ! bash scripts/aapt.sh > target/aapt.log 2>&1; then echo "aapt failed:"; cat target/aapt.log; cp target/aapt.log "$LOG"; exit 1; fi
find src/main/java stubs/app target/generated-sources/r -name '*.java' > target/srcs.txt
rm -rf target/javac-out; mkdir -p target/javac-out
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d target/javac-out -cp "target/classes:$(cat target/cp.txt)" @target/srcs.txt > "$LOG" 2>&1
grep -c 'error:' "$LOG"
