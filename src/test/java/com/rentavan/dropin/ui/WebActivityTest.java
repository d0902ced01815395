/*
 * Robolectric tests of `WebActivity`, configured by intent extras such as "url", "title", "data",
 * "showTitle", "prohibitBack" and "publishPost". Pages are addressed on the stub server's
 * `baseUrl`, and Robolectric's shadow `WebView` records loaded URLs, evaluated scripts and added
 * JS interfaces instead of rendering. The bridge named "android" is taken from the shadow and
 * called directly, as page script would. Member 1 is signed in before each test, and one test
 * switches to signed out and back to check how the bridge routes guests. Screens the page starts
 * are read back with `Ui.nextStarted`.
 */
package com.rentavan.dropin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentavan.dropin.R;
import com.rentavan.dropin.TestSupport;
import com.rentavan.dropin.common.constants.ActivityRequestCode;
import com.rentavan.dropin.main.login.ctrl.LoginActivity;
import com.rentavan.dropin.main.userset.ctrl.FeedbackActivity;
import com.rentavan.dropin.model.ency.EncyBean;
import com.rentavan.dropin.ui.imagebrowser.ImageBrowserActivity;
import com.rentavan.dropin.ui.dialog.ShareDialog;
import com.rentavan.dropin.ui.web.JsInterface;
import com.rentavan.dropin.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** The H5 page screen: plain pages, the JS bridge, file upload, encyclopedia mode, the publish page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The stub server's base address; page paths such as "h5/subject?id=1" are appended to it.
     */
    private String base;

    @Before
    public void setUp() {
        Ui.signIn(1);
        base = TestSupport.server().baseUrl();
    }

    private WebActivity open(Intent extras) {
        return Ui.open(WebActivity.class, extras);
    }

    @Test
    public void plainPageLoadsTheUrlWithTitleShareIconAndJsBridge() throws Exception {
        // The page lives on the app's own server, which matters for the token check at the end of
        // this test.
        String url = base + "h5/subject?id=1";
        WebActivity web = open(Ui.intent().putExtra("url", url).putExtra("title", "Techno 的起源"));
        WebView view = web.findViewById(R.id.webview);
        // The shadow records the last URL given to `loadUrl`, so the activity must load the extra
        // unchanged.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("Techno 的起源", web.getTitleView().getText().toString());
        // A plain page shows the share icon, unlike the publish page, where it is `GONE`.
        assertEquals(View.VISIBLE, web.getRightImageView().getVisibility());

        // The page's window.android: its gallery call opens the browser on the active picture.
        JsInterface js = (JsInterface) shadowOf(view).getJavascriptInterface("android");
        // The entry with "isAct" 1 is the second, so the browser opens at index 1 and "b.png" is
        // item 1 of the "data" list.
        js.showImgGallery("{\"list\":[{\"url\":\"a.png\",\"isAct\":0},{\"url\":\"b.png\",\"isAct\":1}]}");
        Intent gallery = Ui.nextStarted();
        assertEquals(ImageBrowserActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("index", -1));
        assertEquals("b.png", gallery.getStringArrayListExtra("data").get(1));
        // The bridge hands the page the session key `Ui.signIn(1)` stored.
        assertEquals("seed-token-1", js.getUserToken());
        // A page of another site, navigated to in the same view, is not given the token.
        view.loadUrl("https://elsewhere.example/page");
        assertEquals("", js.getUserToken());
    }

    @Test
    public void fileInputOpensAPickerWhoseResultGoesBackToThePage() throws Exception {
        WebActivity web = open(Ui.intent().putExtra("url", base + "h5/subject?id=2"));
        WebView view = web.findViewById(R.id.webview);
        // The chooser callback receives a `Uri[]`, so a one-slot holder of arrays lets the lambda
        // keep it.
        final Uri[][] given = new Uri[1][];
        // The chrome client is called directly with null params; returning true means it takes the
        // request and starts a chooser for a result.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, value -> given[0] = value, null));
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(ActivityRequestCode.FILE_SELECTED, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/1");
        // The result is delivered for the chooser's own intent, and the picked URI must reach the
        // page's callback as the first and only element.
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(given[0]);
        assertEquals(picked, given[0][0]);
    }

    @Test
    public void encyclopediaModeShowsTheCollectStateAndCatchesTheEntry() throws Exception {
        // The entry's fields are copied from store row 2 of "ency", so the name and type the
        // screen shows match what the server returns.
        EncyBean ency = new EncyBean();
        ency.dataId = 2;
        ency.typeId = (int) StubServer.num(TestSupport.server().byId("ency", 2), "typeId");
        ency.name = StubServer.str(TestSupport.server().byId("ency", 2), "name");
        ency.url = base + "h5/ency?typeId=" + ency.typeId + "&dataId=2";
        // Removing every collect of entry 2 (type 10) makes the screen start uncaught, which
        // `isCatch` confirms below.
        TestSupport.server().remove("collects", c -> StubServer.num(c, "dropinType") == 10 && StubServer.num(c, "dataId") == 2);
        WebActivity web = open(Ui.intent().putExtra("url", ency.url).putExtra("title", ency.name).putExtra("data", ency));
        // In encyclopedia mode the title is fixed as "多频百科", not the passed name.
        assertEquals("多频百科", web.getTitleView().getText().toString());
        // The head reply offers the language toggle, which runs the page's languageSwitch.
        View language = web.findViewById(R.id.tv_language);
        // The language toggle appears only once the head reply arrives, so the test waits for it.
        TestSupport.waitFor(() -> language.getVisibility() == View.VISIBLE);
        assertFalse(web.isCatch());
        language.performClick();
        // The toggle evaluates script starting with "javascript:languageSwitch(".
        assertTrue(shadowOf(web.<WebView>findViewById(R.id.webview)).getLastEvaluatedJavascript().startsWith("javascript:languageSwitch("));

        // Catching stores a collect row for member 1, flips `isCatch` and shows a toast; the wait
        // covers the server round trip.
        web.findViewById(R.id.layout_catch).performClick();
        TestSupport.waitFor(web::isCatch);
        assertEquals("成功捕捉该百科", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.server().find("collects", c -> StubServer.num(c, "memberId") == 1
                && StubServer.num(c, "dropinType") == 10 && StubServer.num(c, "dataId") == 2).size());

        // The more icon's share sheet offers feedback on this entry.
        web.getRightImageView().performClick();
        // The share dialog is the latest dialog and must be showing.
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The report entry opens feedback with type 3, the entry's dataId 2 and its name as
        // "data".
        share.findViewById(R.id.layout_report).performClick();
        Intent feedback = Ui.nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra("type", 0));
        assertEquals(2, feedback.getIntExtra("dataId", 0));
        assertEquals(ency.name, feedback.getStringExtra("data"));
    }

    @Test
    public void bridgeFeedbackCallAsksGuestsToSignInAndOpensFeedbackOnTheQuotedText() throws Exception {
        // No "data" extra is given here; the entry reaches the bridge only as JSON.
        WebActivity web = open(Ui.intent().putExtra("url", base + "h5/ency?typeId=1&dataId=1"));
        JsInterface js = (JsInterface) shadowOf(web.<WebView>findViewById(R.id.webview)).getJavascriptInterface("android");
        String entry = "{\"dataId\":1,\"typeId\":1,\"name\":\"Daft Punk\",\"quotation\":\"于 1993 年在巴黎组成\"}";
        // Signing out clears the session key and user, so the same bridge call must route to
        // login.
        Ui.signIn(0);
        js.toTickling(entry);
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted().getComponent().getClassName());

        Ui.signIn(1);
        // Signed in again, the call opens feedback with the entry's "quotation" as "data" and its
        // "typeId" 1.
        js.toTickling(entry);
        Intent feedback = Ui.nextStarted();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("于 1993 年在巴黎组成", feedback.getStringExtra("data"));
        assertEquals(1, feedback.getIntExtra("typeId", 0));
    }

    @Test
    public void publishPageHasNoShareIconAndSwallowsTheBackKey() throws Exception {
        // A publish page: no title bar, back blocked, and the share icon hidden.
        WebActivity web = open(Ui.intent().putExtra("url", base + "h5/subject?id=1")
                .putExtra("showTitle", false).putExtra("prohibitBack", true).putExtra("publishPost", true));
        assertEquals(View.GONE, web.getRightImageView().getVisibility());
        // A full press, down then up, is dispatched, and the screen must still not be finishing
        // afterwards.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
    }
}
