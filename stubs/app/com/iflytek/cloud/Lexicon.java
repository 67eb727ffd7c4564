// Stand-in for the iFlytek MSC speech cloud SDK (not served by any registry): the stand-in's small zh/en/ug
// vocabulary, the words it "hears" (chosen from each stretch of speech by its length and loudness), the phrase
// translation (dictionary, else the text tagged with the target language) and the result JSON.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

final class Lexicon {
    private static final String[][] WORDS = {
            {"你好", "hello", "ياخشىمۇسىز"}, {"谢谢", "thank you", "رەھمەت"}, {"我", "I", "مەن"},
            {"想", "want", "خالايمەن"}, {"去", "go to", "بارىمەن"}, {"机场", "airport", "ئايرودروم"},
            {"酒店", "hotel", "مېھمانخانا"}, {"多少钱", "how much", "قانچە پۇل"}, {"请", "please", "مەرھەمەت"},
            {"帮助", "help", "ياردەم"}, {"今天", "today", "بۈگۈن"}, {"朋友", "friend", "دوست"}};
    private static final String ZH_PUNCT = "。，？！", PUNCT = ".,?!";

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Column of an app language code: zh (also cn) 0, en 1, ug 2, other -1. */
    static int col(String lang) {
        return "zh".equals(lang) || "cn".equals(lang) ? 0 : "en".equals(lang) ? 1 : "ug".equals(lang) ? 2 : -1;
    }

    /** Recognition language from the parameters: orilang when translating, else language/accent (zh_cn default). */
    static String language(Map<String, String> p) {
        if ("translate".equals(p.get("addcap")) && p.get("orilang") != null) return p.get("orilang");
        return "en_us".equals(p.get("language")) ? "en" : "uyghur".equals(p.get("accent")) ? "ug" : "zh";
    }

    /** One word per stretch of speech {frames, summed rms}, picked by its length and mean loudness. */
    static String phrase(List<int[]> segments, String lang) {
        int c = Math.max(col(lang), 0);
        StringBuilder sb = new StringBuilder();
        for (int[] s : segments) {
            if (c != 0 && sb.length() > 0) sb.append(' ');
            sb.append(WORDS[(s[0] * 7 + s[1] / s[0] / 500) % WORDS.length][c]);
        }
        return finish(sb.toString(), c) + (c == 0 ? "。" : ".");
    }

    static String translate(String text, String from, String to) {
        if (text == null) text = "";
        int f = col(from), t = col(to);
        if (f == t && f >= 0) return text;
        StringBuilder out = new StringBuilder();
        boolean unknown = f < 0 || t < 0;
        int i = 0;
        scan:
        while (i < text.length()) {
            if (f >= 0 && t >= 0) {
                for (String[] row : WORDS) {
                    String w = row[f];
                    int end = i + w.length();
                    if (text.regionMatches(true, i, w, 0, w.length()) && (f == 0
                            || (i == 0 || !Character.isLetter(text.charAt(i - 1)))
                            && (end == text.length() || !Character.isLetter(text.charAt(end))))) {
                        out.append(t == 0 ? "" : " ").append(row[t]).append(t == 0 ? "" : " ");
                        i = end;
                        continue scan;
                    }
                }
            }
            char ch = text.charAt(i++);
            int zp = ZH_PUNCT.indexOf(ch), p = PUNCT.indexOf(ch);
            if (t > 0 && zp >= 0) ch = PUNCT.charAt(zp);
            if (t == 0 && p >= 0) ch = ZH_PUNCT.charAt(p);
            unknown |= Character.isLetter(ch);
            out.append(ch);
        }
        String s = out.toString().replaceAll("\\s+", " ").replaceAll(" ([.,?!])", "$1").trim();
        s = finish(t == 0 ? s.replaceAll("(?<=[\\p{IsHan}。，？！]) (?=[\\p{IsHan}。，？！])", "") : s, t);
        return unknown ? "[" + to + "] " + s : s;
    }

    private static String finish(String s, int c) {
        return c == 1 && s.length() > 0 ? Character.toUpperCase(s.charAt(0)) + s.substring(1) : s;
    }

    /** Plain dictation JSON, one word per "ws" entry. */
    static String iatJson(String text, String lang) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : col(lang) == 0 ? text.split("(?<=.)(?=.)") : text.split("(?<= )")) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recognition-plus-translation / text translation JSON. */
    static String translateJson(String original, String from, String to) {
        try {
            JSONObject r = new JSONObject().put("original", original).put("translated", translate(original, from, to));
            return new JSONObject().put("results", new JSONArray().put(r)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
