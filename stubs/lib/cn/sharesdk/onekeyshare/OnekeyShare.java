// Stand-in for a sharing SDK's one-click share panel: offers the title, text and url through
// Android's share chooser (ACTION_SEND, text/plain).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String titleUrl;

    /** No third-party sign-in here, so there is nothing to disable. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The chooser has no editing page, so sharing is always silent. */
    public void setSilent(boolean silent) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /** Opens the chooser; the shared text is the text followed by the url (or the title's url). */
    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        String body = text == null ? "" : text;
        if (link != null) body = body.isEmpty() ? link : body + " " + link;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, body);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        context.startActivity(Intent.createChooser(send, title));
    }
}
