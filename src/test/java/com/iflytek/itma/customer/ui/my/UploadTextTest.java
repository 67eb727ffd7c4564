/*
 * Tests the screen that sends text for the device to read aloud, reached from the hub over the net
 * link that NetTest sets up. Text comes either from a dialog where it is typed or from a .txt
 * chosen in a file browser dialog; it reaches the device as article commands, after which the play
 * button cycles through play, pause and resume and a second button replays. The simulated device
 * records every received command and rebuilds the article, so the tests compare command names,
 * order, chunk sizes and the rebuilt text. Progress is awaited with until, since replies arrive
 * asynchronously.
 */
package com.iflytek.itma.customer.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.connect.NetTest;
import com.iflytek.itma.customer.ui.my.activity.MyTransMachineSetInfoActivity;
import com.iflytek.itma.customer.ui.my.activity.UploadTextTransMachineActivity;
import com.mivanex.xmkit.XMEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Text for the device to read aloud, sent over the net link from the hub's "upload text" screen. */
public class UploadTextTest extends NetTest {

    /**
     * Opens the hub over the net link and taps its upload-text row.
     */
    private UploadTextTransMachineActivity upload() throws Exception {
        MyTransMachineSetInfoActivity hub = netHub();
        hub.findViewById(R.id.rl_my_machine_uploadText).performClick();
        return next(hub, UploadTextTransMachineActivity.class);
    }

    /** The names of the read-aloud commands the device received, in order. */
    private List<String> ttsCommands() {
        // Keeps only raw messages containing "_tts" and pulls out the quoted command name, e.g. a
        // message with "cmd_name_play_tts" gives that string.
        List<String> names = new ArrayList<>();
        for (String s : device.received) if (s.contains("_tts")) names.add(s.replaceAll(".*\"(cmd_name_\\w+_tts)\".*", "$1"));
        return names;
    }

    /**
     * Taps and then waits until the device has received the command exactly count times in total.
     */
    private void tap(UploadTextTransMachineActivity up, int id, String command, int count) {
        up.findViewById(id).performClick();
        until(command, () -> device.received(command).size() == count);
    }

    @Test
    public void typedTextIsReadAloudPausedResumedAndReplayed() throws Exception {
        UploadTextTransMachineActivity up = upload();
        menu(up, R.id.ll_app_favorite_sync);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_path_UploadFileDialog)).setText("Hello from the phone");
        send.findViewById(R.id.tv_confirm).performClick();
        // The play controls only appear once the text has been sent.
        until("sent", () -> up.findViewById(R.id.ll_play_uploadText).getVisibility() == View.VISIBLE);
        assertEquals(up.getString(R.string.confirm_text_file), dialogText(R.id.tv_content));
        // The shown name is the text cut to its first ten characters: "Hello from".
        assertEquals("Hello from", text(up, R.id.tv_name));
        until("the article", () -> device.article.toString().equals("Hello from the phone"));

        // The same button plays, then pauses, then resumes, as device.ttsPlaying confirms after
        // each tap.
        tap(up, R.id.iv_playOrPause_uploadTextTrans, "cmd_name_play_tts", 1);
        assertTrue(device.ttsPlaying);
        tap(up, R.id.iv_playOrPause_uploadTextTrans, "cmd_name_pause_tts", 1);
        assertFalse(device.ttsPlaying);
        tap(up, R.id.iv_playOrPause_uploadTextTrans, "cmd_name_resume_tts", 1);
        assertTrue(device.ttsPlaying);
        tap(up, R.id.iv_rePlay_uploadTextTrans, "cmd_name_replay_tts", 1);
        // Sending begins with a stop and then the article, before any of the tapped commands.
        assertEquals(List.of("cmd_name_stop_tts", "cmd_name_article_tts", "cmd_name_play_tts", "cmd_name_pause_tts",
                "cmd_name_resume_tts", "cmd_name_replay_tts"), ttsCommands());
    }

    @Test
    public void aTxtFilePickedInTheBrowserGoesInChunks() throws Exception {
        StringBuilder story = new StringBuilder();
        // Each line mixes ASCII and Chinese characters, so byte lengths in UTF-8 exceed character
        // counts.
        for (int i = 1; i <= 40; i++) story.append("Line ").append(i).append(" 读给我听。\n");
        story.append("x".repeat(279)); // the file ends on a piece of exactly 300 bytes
        // The file goes on external storage, where the browser dialog is expected to list it under
        // "books".
        File txt = new File(Environment.getExternalStorageDirectory(), "books/story.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), story.toString().getBytes(StandardCharsets.UTF_8));
        UploadTextTransMachineActivity up = upload();
        menu(up, R.id.ll_app_favorite_sync);
        // A typed text is sent and its confirmation agreed to first, so the file goes to a screen
        // that already holds an article.
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.et_path_UploadFileDialog)).setText("First a typed text");
        typed.findViewById(R.id.tv_confirm).performClick();
        until("typed text sent", () -> up.getString(R.string.confirm_text_file).equals(dialogText(R.id.tv_content)));
        clickInDialog(up.getString(R.string.agree));
        // The edit menu opens the send dialog; its path button opens the directory browser.
        menu(up, R.id.ll_app_favorite_edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_selectPath_uploadFileDialog).performClick();
        ListView dirs = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dir_selectDirectory);
        pick(dirs, "books");
        pick(dirs, "story.txt");
        Dialog send = ShadowDialog.getLatestDialog();
        // Choosing the file in the browser writes its absolute path into the send dialog.
        assertEquals(txt.getAbsolutePath(), ((EditText) send.findViewById(R.id.et_path_UploadFileDialog)).getText().toString());
        send.findViewById(R.id.tv_confirm).performClick();
        // The device must rebuild the whole file from the chunks, in order, with nothing lost.
        until("the whole file", () -> device.article.toString().equals(story.toString()));
        until("sent", () -> up.getString(R.string.confirm_upload_file).equals(dialogText(R.id.tv_content)));
        assertEquals("story.txt", text(up, R.id.tv_name));
        List<JsonObject> chunks = device.received("cmd_name_article_tts");
        chunks = chunks.subList(1, chunks.size()); // the first is the typed text
        // More than two chunks, each but the last over 300 bytes: the file is cut into several
        // pieces above 300 bytes, with only the final one allowed to be smaller.
        assertTrue(chunks.size() > 2);
        for (JsonObject c : chunks.subList(0, chunks.size() - 1))
            assertTrue(c.getAsJsonObject("commandParams").get("content").getAsString().getBytes(StandardCharsets.UTF_8).length > 300);
    }

    /**
     * Builds each row through the adapter, since the ListView is not laid out, and clicks the
     * first whose name matches; fails if none does.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.tv_name))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the file browser");
    }

    @Test
    public void aSendThatFailsSaysSo() throws Exception {
        UploadTextTransMachineActivity up = upload();
        // Kicking the phone off the link makes the next send fail.
        kickPhone();
        // The kit's own login state: a device reply handled after the kick may set the pair "connected" again.
        until("logged out", () -> !(Boolean) ReflectionHelpers.getField(XMEngine.getInstance(), "imLoggedIn"));
        // With the kit logged out, tapping play cannot reach the device, and the failure toast
        // appears.
        up.findViewById(R.id.iv_playOrPause_uploadTextTrans).performClick();
        until("the failure", () -> up.getString(R.string.upload_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
