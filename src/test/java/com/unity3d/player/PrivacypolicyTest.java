/*
 * Robolectric tests drive the Privacypolicy activity's consent dialog. Each test starts the
 * activity through launch, takes the dialog it showed from ShadowDialog, and reads its views by
 * id. The tests cover the agreement text and link styling, what a link tap opens, and the cancel
 * and agree buttons. The last two tests launch a second time to check whether the user's choice
 * carries over to the next start.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacypolicyTest {

    /**
     * setup() runs the activity through create, start and resume, so the dialog is already showing
     * when get() returns; each call builds a new activity instance.
     */
    private static Privacypolicy launch() {
        return Robolectric.buildActivity(Privacypolicy.class).setup().get();
    }

    private static TextView view(Dialog dialog, int id) {
        // The views belong to the dialog's window rather than the activity's content, so the
        // lookup goes through getWindow().
        return (TextView) dialog.getWindow().findViewById(id);
    }

    private static ClickableSpan[] links(Dialog dialog) {
        // The cast holds only when the dialog set spannable text; getSpans over the whole range
        // returns the links in text order, which the expected words array in the first test
        // depends on.
        Spanned text = (Spanned) view(dialog, R.id.tv_1).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    @Test
    public void launchShowsAgreementWithTwoYellowLinks() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = view(dialog, R.id.tv_1);
        assertTrue(text.getText().toString().startsWith("感谢您选择壁纸制作APP!"));
        // No raw anchor markup remains, so the markup was turned into spans instead of being shown
        // as text.
        assertFalse(text.getText().toString().contains("<a"));
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("不同意", view(dialog, R.id.tv_cancel).getText().toString());
        assertEquals("同意并继续", view(dialog, R.id.tv_agree).getText().toString());

        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = links(dialog);
        assertEquals(2, links.length);
        String[] words = {"《隐私政策》", "《用户协议》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(words[i], spanned.subSequence(
                    spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            TextPaint paint = new TextPaint();
            links[i].updateDrawState(paint);
            assertEquals(Color.YELLOW, paint.getColor());
            assertFalse(paint.isUnderlineText());
        }

        // The dialog stays open on back, so the user cannot dismiss it without choosing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void tappingEitherLinkOpensThePolicyAddress() {
        Privacypolicy activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (ClickableSpan link : links(dialog)) {
            link.onClick(view(dialog, R.id.tv_1));
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // intent from its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("https://www.baidu.com"), intent.getData());
        }
    }

    @Test
    public void cancelClosesAndLeavesAndAsksAgainNextTime() {
        Privacypolicy activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel finishes the activity as well as closing the dialog.
        assertTrue(activity.isFinishing());

        // A new dialog appears on the next launch, so declining is not stored.
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeClosesKeepsTheAppAndIsRemembered() {
        Privacypolicy activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        launch();
        // Only the first launch's dialog was ever shown, so agreeing is remembered and the second
        // launch skips the dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
