/*
 * Robolectric tests of the SDK's screens: the dialogs built by BaseSnsDialog.DialogBuilder and the
 * callbacks their buttons report, the agreement dialog's tick and its toast throttle, fetching and
 * keeping agreement texts, the cover view that gates the game's start, and the age-grade icon.
 * Most tests work through view ids from the adapter's R class, reading texts and clicking views in
 * the dialogs that ShadowDialog reports as the latest. offline stops the server for one step and
 * starts a new one afterwards, so that the fetched-versus-kept paths can be checked. The Calls
 * listener logs every callback in order, so one list assertion checks both which buttons reported
 * and in what order.
 */
package com.android.sns.sdk;

import static com.android.sns.sdk.SdkTestSupport.await;
import static com.android.sns.sdk.SdkTestSupport.initSdk;
import static com.android.sns.sdk.SdkTestSupport.resource;
import static com.android.sns.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.example.miadadapter.R.id.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sns.sdk.ab.entry.GameSetEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.remote.plugs.login.proxy.CustomLoginProxy;
import com.example.miadadapter.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** SDK dialogs, agreements, cover screen, age-grade icon. */
@RunWith(RobolectricTestRunner.class)
// Instrumented so that its System.currentTimeMillis follows Robolectric's clock (toast throttle).
@Config(instrumentedPackages = "com.android.sns.sdk.BaseSnsDialog")
public class ScreensTest extends SdkTestSupport.WithServer {

    @Test
    public void sdkDialogsShowTheBuilderTextsAndReportEachButton() {
        Activity game = startGame();
        // Calls records every listener callback, so the log at the end covers all the dialogs
        // below.
        Calls calls = new Calls();
        BaseSnsDialog.DialogBuilder builder = new BaseSnsDialog.DialogBuilder()
                .setTitle("标题").setContent("内容").setNegativeText("稍后").setListener(calls);
        BaseSnsDialog hint = show(builder.createHintDialog(game));
        // The three texts are joined so one assertion checks title, content and negative button.
        assertEquals("标题内容稍后", text(hint, dialog_hint_title) + text(hint, dialog_hint_content)
                + text(hint, dialog_hint_negative));
        // Without positive text the positive button is hidden.
        assertEquals(View.GONE, hint.findViewById(dialog_hint_positive).getVisibility());
        click(hint, dialog_hint_negative);
        // The hint's negative button leaves the dialog open, while its positive one below closes
        // it.
        assertTrue(hint.isShowing());
        hint = show(builder.setPositiveText("好的").createHintDialog(game));
        assertEquals("好的", text(hint, dialog_hint_positive));
        click(hint, dialog_hint_positive);
        assertFalse(hint.isShowing());
        BaseSnsDialog about = show(builder.createAboutDialog(game));
        assertEquals("内容", text(about, dialog_about_content));
        click(about, dialog_btn_about_proto);
        click(about, dialog_btn_about_privacy);
        // The agreement buttons in the about dialog do not close it.
        assertTrue(about.isShowing());
        BaseSnsDialog check = show(builder.createDoubleCheckDialog(game));
        click(check, dialog_dc_negative);
        click(check, dialog_dc_close);
        assertFalse(check.isShowing());
        BaseSnsDialog proto = show(builder.createProtoDialog(game));
        click(proto, dialog_proto_positive);
        assertFalse(proto.isShowing());
        BaseSnsDialog.showAgreementDialog(game, "privacy", "正文", calls);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策正文", text(detail, dialog_detail_title) + text(detail, dialog_detail_content));
        click(detail, dialog_btn_detail_confirm);
        assertFalse(detail.isShowing());

        BaseSnsDialog.showExitDialog(game, calls);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Title, message and both button texts are joined with "|" so one assertion checks them
        // all.
        assertEquals("退出游戏|确定要退出游戏吗？|退出|取消", shadowOf(exit).getTitle() + "|" + shadowOf(exit).getMessage()
                + "|" + exit.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "|" + exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal and its callbacks run on the main looper.
        SdkTestSupport.idle();
        assertFalse(exit.isShowing());
        // One entry per reporting click or dialog, in the order they happened above.
        assertEquals(List.of("success", "complete", "error proto", "error privacy", "success", "failure",
                "complete", "complete", "success"), calls.log);
    }

    @Test
    public void protoDialogRefusesWhileUntickedAndToastsAtMostOncePer2200ms() {
        // Robolectric's clock is set, and BaseSnsDialog is instrumented, so the throttle reads
        // these times.
        SystemClock.setCurrentTimeMillis(1_000_000L);
        Activity game = startGame();
        Calls calls = new Calls();
        BaseSnsDialog proto = show(new BaseSnsDialog.DialogBuilder().setListener(calls).createProtoDialog(game));
        TextView hint = proto.findViewById(dialog_proto_hint);
        // Each link must be a single span covering exactly the bracketed title.
        clickLink(hint, "《用户协议》");
        clickLink(hint, "《隐私政策》");
        CheckBox box = proto.findViewById(dialog_read_check);
        // The tick starts set; one click clears it before the buttons are tried.
        assertTrue(box.isChecked());
        box.performClick();
        click(proto, dialog_proto_positive);
        assertEquals("请阅读和同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // 2000 ms after the first toast, under the 2200 ms limit, so no new toast appears and the
        // count stays 1.
        SystemClock.setCurrentTimeMillis(1_002_000L);
        click(proto, dialog_proto_negative);
        assertEquals(1, ShadowToast.shownToastCount());
        // 2300 ms after the first toast, at least 2200 ms, so the second toast is shown.
        SystemClock.setCurrentTimeMillis(1_002_300L);
        click(proto, dialog_proto_negative);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("您需要阅读并同意才可以使用本应用", ShadowToast.getTextOfLatestToast());
        assertTrue(proto.isShowing());
        assertEquals(List.of("error proto", "error privacy", "success", "success"), calls.log);
    }

    @Test
    public void agreementsAreFetchedAtStartKeptAndShownFromTheKeptFile() throws Exception {
        Activity game = startGame();
        initSdk(game);
        // At init each agreement is fetched, held in memory by GlobalEntryHolder and written to
        // files/proto/<name>.
        for (String name : new String[] {"privacy", "proto", "appropriate"}) {
            String text = resource("/sdk/agreements/" + name);
            File kept = new File(game.getFilesDir(), "proto/" + name);
            // Comparing the file length with the UTF-8 byte count waits until the file is fully
            // written, not only created.
            await(() -> text.equals(GlobalEntryHolder.getInstance().getLaw(name))
                    && kept.length() == text.getBytes(StandardCharsets.UTF_8).length);
            assertEquals(text, new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        }
        // Shown from the kept text, so the detail dialog's title and content match the resource.
        BaseSnsDialog.checkAndLoadProto(game, "privacy");
        assertEquals("隐私政策", text(awaitDetail(resource("/sdk/agreements/privacy")), dialog_detail_title));
    }

    @Test
    public void agreementRequestsTellMissingTextsAndKeptFilesApartAndMissingFilesAreReported() throws Exception {
        Activity game = startGame();
        // Online, a known agreement reports a loaded detail and an unknown one reports failure.
        assertEquals("detail true", request(game, "proto"));
        assertEquals("detail false", request(game, "children"));
        // Offline, the answer comes from the kept file: present for proto, absent for privacy.
        offline(() -> {
            assertEquals("checked true", request(game, "proto"));
            assertEquals("checked false", request(game, "privacy"));
        });
        // A missing agreement is reported as a logupc request with ck "imp" and cv
        // "children:false".
        BaseSnsDialog.checkAndLoadProto(game, "children");
        Map<String, String> report = server.await("cv", "children:false", 10_000);
        assertEquals("logupc imp", report.get("api") + " " + report.get("ck"));
    }

    @Test
    public void coverGatesStartOnTheTickAndOpensAboutAndMoreGames() throws Exception {
        Activity game = startGame();
        initSdk(game);
        boolean[] confirmed = {false};
        View cover = showCover(game, () -> confirmed[0] = true);
        ViewGroup.LayoutParams fill = cover.getLayoutParams();
        // The cover fills the content view in both directions.
        assertEquals(MATCH_PARENT + "," + MATCH_PARENT, fill.width + "," + fill.height);
        cover.findViewById(decompose_start_btn).performClick();
        // Starting before the tick shows a toast and leaves the cover in place.
        assertEquals("请先阅读隐私政策并确认勾选.", ShadowToast.getTextOfLatestToast());
        assertNotNull(cover.getParent());
        cover.findViewById(decompose_policy_btn).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof BaseSnsDialog.AboutDialog && about.isShowing());
        CustomLoginProxy.reset();
        cover.findViewById(decompose_more_btn).performClick();
        assertEquals(List.of("showMoreRecommend"), CustomLoginProxy.CALLS);
        // No button so far has called the confirm listener.
        assertFalse(confirmed[0]);
        cover.findViewById(decompose_checkbox).performClick();
        cover.findViewById(decompose_start_btn).performClick();
        // With the tick set, start removes the cover and calls the listener.
        assertNull(cover.getParent());
        assertTrue(confirmed[0]);
    }

    @Test
    public void coverWithId400OffHidesTheBoxAndStartsAtOnce() throws Exception {
        Activity game = startGame();
        // The config sets id 400 to false; the finally block restores the normal config for later
        // tests.
        server.setConfig(resource("/sdk/config.json").replace("\"400\": true", "\"400\": false"));
        try {
            initSdk(game);
        } finally {
            server.setConfig(resource("/sdk/config.json"));
        }
        View cover = showCover(game, null);
        assertEquals(View.GONE, cover.findViewById(decompose_checkbox_layout).getVisibility());
        // With 400 off the tick box is hidden but already ticked, so start works at once, even
        // with a null listener.
        assertTrue(((CheckBox) cover.findViewById(decompose_checkbox)).isChecked());
        cover.findViewById(decompose_start_btn).performClick();
        assertNull(cover.getParent());
    }

    @Test
    public void ageIconSitsAtTheGamePositionAndAClickShowsTheFetchedTheKeptOrTheFailureText() throws Exception {
        Activity game = startGame();
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // age, image, x, y, expected x, expected y
        int[][] cases = {{8, R.mipmap.eight, -200, -100, screen.widthPixels - 200, screen.heightPixels - 100},
                {12, R.mipmap.twelve, 0, 0, 100, 300}, {16, R.mipmap.sixteen, 50, 60, 50, 60}};
        AgeGradeIcon icon = null;
        ImageView view = null;
        for (int[] c : cases) {
            icon = new AgeGradeIcon(game, c[0]);
            icon.showIcon(game, new GameSetEntry(new JSONObject().put("x", c[2]).put("y", c[3])));
            view = (ImageView) lastChild(game);
            assertEquals(c[1], shadowOf(view.getDrawable()).getCreatedFromResId());
            assertEquals(c[4] + "," + c[5], (int) view.getTranslationX() + "," + (int) view.getTranslationY());
        }
        // Showing again with null reuses the same view, so the number of children does not change.
        int children = ((ViewGroup) view.getParent()).getChildCount();
        icon.hideIcon(game);
        assertEquals(View.GONE, view.getVisibility());
        icon.showIcon(game, null);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(children, ((ViewGroup) view.getParent()).getChildCount());
        View clicked = view;
        offline(() -> {
            // With no server and no kept text, the click shows the failure text.
            clicked.performClick();
            click(awaitDetail("网络获取用户协议失败，请退出页面重新获取"), dialog_btn_detail_confirm);
        });
        String text = resource("/sdk/agreements/appropriate");
        // Online, the click fetches the text and keeps it for the offline click below.
        clicked.performClick();
        click(awaitDetail(text), dialog_btn_detail_confirm);
        offline(() -> {
            clicked.performClick(); // the text is kept now
            awaitDetail(text);
        });
    }

    /**
     * Lets the offline lambdas throw checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the server stand-in stopped, then starts it again. */
    private static void offline(Step step) throws Exception {
        // server is the static field the tests read, so the finally block puts the new instance
        // there.
        server.stop();
        try {
            step.run();
        } finally {
            server = SdkTestSupport.startServer();
        }
    }

    /** The first callback of one agreement request: "detail <ok>" or "checked <ok>". */
    private static String request(Activity game, String name) throws InterruptedException {
        // Synchronized because await polls the list while the callback adds to it.
        List<String> results = Collections.synchronizedList(new ArrayList<String>());
        AgreementRequester.request(game, name, new AgreementRequester.AgreementCallback() {
            @Override public void onDetailLoaded(boolean ok) { results.add("detail " + ok); }
            @Override public void onProtocolChecked(boolean ok) { results.add("checked " + ok); }
        });
        await(() -> !results.isEmpty());
        // Only the first result counts, even if more callbacks come later.
        return results.get(0);
    }

    private static View showCover(Activity game, CoverHost.ConfirmListener listener) throws Exception {
        // The cover is built from the cover.json resource and added to the game by show.
        CoverView cover = new CoverView(game, new JSONObject(resource("/sdk/cover.json")));
        cover.setListener(listener);
        cover.show(game);
        return lastChild(game);
    }

    private static View lastChild(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The most recently added view of the content view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** The shown detail dialog with this text, once there. */
    private static Dialog awaitDetail(String content) throws InterruptedException {
        // Waits until the latest dialog is a showing detail dialog with exactly this content, so
        // an earlier detail dialog does not match.
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseSnsDialog.ProtoDetailDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && content.equals(text(ShadowDialog.getLatestDialog(), dialog_detail_content)));
        return ShadowDialog.getLatestDialog();
    }

    private static BaseSnsDialog show(BaseSnsDialog dialog) {
        dialog.show();
        // Checks that this dialog, and not an older one, is the latest.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Taps the one link, which must cover exactly this part of the text. */
    private static void clickLink(TextView view, String part) {
        // The text must be Spanned; if the part is absent, indexOf gives -1 and the span checks
        // fail.
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(part);
        ClickableSpan[] links = text.getSpans(start, start + part.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(start + "-" + (start + part.length()), text.getSpanStart(links[0]) + "-" + text.getSpanEnd(links[0]));
        links[0].onClick(view);
    }

    /**
     * Extends NoOpListener and records the four callbacks as "success", "failure", "complete" and
     * "error <argument>".
     */
    private static class Calls extends NoOpListener {
        final List<String> log = new ArrayList<String>();
        @Override public void onSuccess() { log.add("success"); }
        @Override public void onFailure() { log.add("failure"); }
        @Override public void onComplete() { log.add("complete"); }
        @Override public void onError(String s) { log.add("error " + s); }
    }
}
