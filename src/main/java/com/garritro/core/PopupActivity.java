/*
 * Shows a popup window whose title, body texts, icon, button labels and colours come from intent
 * extras. A text view whose extra is missing or empty is hidden. Integer extras equal to NO_VALUE
 * count as absent, so the layout's own look stays for them. Each button click runs the matching
 * listener held statically by PopupBuilder, if there is one, and then finishes the activity.
 * PopupBuilder.show builds such an intent, adding only the extras it has values for.
 */
package com.garritro.core;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PopupActivity extends AppCompatActivity {
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String BODY1 = "body1";
    public static final String BODY2 = "body2";
    public static final String CONFIRM_BUTTON = "confirmButton";
    public static final String CANCEL_BUTTON = "cancelButton";
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String TEXT_COLOR = "textColor";
    public static final String BUTTON_TEXT_COLOR = "buttonTextColor";
    public static final String ICON_COLOR = "iconColor";
    public static final String ICON_MAX_HEIGHT = "iconMaxHeight";
    /**
     * Sentinel for absent integer extras. Opaque white (0xFFFFFFFF) is also -1 as an int, so a
     * colour of exactly that value is read as unset.
     */
    public static final int NO_VALUE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_popup);

        int backgroundColor = getIntent().getIntExtra(BACKGROUND_COLOR, NO_VALUE);
        if(backgroundColor != NO_VALUE) {
            findViewById(R.id.popup_activity_content).setBackgroundColor(backgroundColor);
        }

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copies the current window attributes so that setAttributes changes only the width.
        params.copyFrom(this.getWindow().getAttributes());
        // Sets the window width to 75% of the screen's; for example, 800 px gives 600 px.
        params.width = (int)(getResources().getDisplayMetrics().widthPixels * 0.75);
        this.getWindow().setAttributes(params);

        insertTextOrHideView(R.id.popup_activity_title, getIntent().getStringExtra(TITLE));
        insertTextOrHideView(R.id.popup_activity_body1, getIntent().getStringExtra(BODY1));
        insertTextOrHideView(R.id.popup_activity_body2, getIntent().getStringExtra(BODY2));

        ImageView icon = findViewById(R.id.popup_activity_icon);
        int iconResource = getIntent().getIntExtra(ICON, NO_VALUE);
        if(iconResource == NO_VALUE) {
            // With no icon resource, the icon is hidden and any icon colour is ignored.
            icon.setVisibility(View.GONE);
        }
        else {
            icon.setImageResource(iconResource);
            int iconColor = getIntent().getIntExtra(ICON_COLOR, NO_VALUE);
            if(iconColor != NO_VALUE) {
                // SRC_ATOP tints only the drawable's painted pixels and keeps its transparent
                // areas clear.
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Applied whether or not an icon was given.
        int iconMaxHeight = getIntent().getIntExtra(ICON_MAX_HEIGHT, NO_VALUE);
        if(iconMaxHeight != NO_VALUE) {
            icon.setMaxHeight(iconMaxHeight);
        }

        TextView confirmButton = findViewById(R.id.popup_activity_confirm_button);
        String confirmButtonText = getIntent().getStringExtra(CONFIRM_BUTTON);
        // Unlike the cancel button, the confirm button stays visible and keeps the layout's text
        // when no label is passed.
        if(!Utilities.isNullOrEmpty(confirmButtonText)) {
            confirmButton.setText(confirmButtonText);
        }

        insertTextOrHideView(R.id.popup_activity_cancel_button, getIntent().getStringExtra(CANCEL_BUTTON));

        findViewById(R.id.popup_activity_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read from PopupBuilder's static field at click time, so it is
                // whichever one was last set there or null after a builder was constructed.
                if(PopupBuilder.getOnConfirmButtonListener() != null) {
                    PopupBuilder.getOnConfirmButtonListener().onClick(findViewById(R.id.popup_activity_confirm_button));
                }
                // Finishes the popup even when no listener is set.
                finish();
            }
        });

        findViewById(R.id.popup_activity_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PopupBuilder.getOnCancelButtonListener() != null) {
                    PopupBuilder.getOnCancelButtonListener().onClick(findViewById(R.id.popup_activity_cancel_button));
                }
                finish();
            }
        });

        int textColor = getIntent().getIntExtra(TEXT_COLOR, NO_VALUE);
        // Applies only to the title and the two body views; the buttons use the separate button
        // text colour.
        if(textColor != NO_VALUE) {
            ((TextView)findViewById(R.id.popup_activity_title)).setTextColor(textColor);
            ((TextView)findViewById(R.id.popup_activity_body1)).setTextColor(textColor);
            ((TextView)findViewById(R.id.popup_activity_body2)).setTextColor(textColor);
        }

        int buttonTextColor = getIntent().getIntExtra(BUTTON_TEXT_COLOR, NO_VALUE);
        // Both buttons are cast to Button, so the layout must define them as Buttons.
        if(buttonTextColor != NO_VALUE) {
            ((Button)findViewById(R.id.popup_activity_confirm_button)).setTextColor(buttonTextColor);
            ((Button)findViewById(R.id.popup_activity_cancel_button)).setTextColor(buttonTextColor);
        }
    }

    /**
     * A null or empty text hides the view entirely instead of showing it blank.
     */
    private void insertTextOrHideView(int viewId, String text) {
        TextView view = findViewById(viewId);
        if(Utilities.isNullOrEmpty(text)) {
            view.setVisibility(View.GONE);
        }
        else {
            view.setText(text);
        }
    }
}
