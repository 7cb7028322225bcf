/*
 * Collects popup texts, an icon and colours through chainable setters, then turns them into extras
 * on an intent that show starts. The type parameter lets a subclass keep its own type in setter
 * chains, since each setter returns this cast to T. The click listeners are static, shared by all
 * builders, and read by PopupActivity through the static getters. Every constructor resets both
 * listeners to null, so creating a new builder clears listeners set through an earlier one.
 */
package com.garritro.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class PopupBuilder<T extends PopupBuilder> {
    private String _title;
    private String _body1;
    private String _body2;
    private String _confirmButtonText;
    private String _cancelButtonText;

    /**
     * Static, so one confirm/cancel pair serves every builder and every PopupActivity instance.
     */
    private static View.OnClickListener _confirmButtonListener;
    private static View.OnClickListener _cancelButtonListener;

    /**
     * PopupActivity.NO_VALUE means "not set".
     */
    private int _backgroundColor = PopupActivity.NO_VALUE;
    private int _textColor = PopupActivity.NO_VALUE;
    private int _buttonTextColor = PopupActivity.NO_VALUE;
    private int _iconColor = PopupActivity.NO_VALUE;
    private int _icon = PopupActivity.NO_VALUE;
    private int _iconMaxHeight = PopupActivity.NO_VALUE;

    /**
     * Also nulls both static listeners, which drops listeners set on any earlier builder whose
     * popup may still be open.
     */
    public PopupBuilder(int backgroundColor, int textColor, int buttonTextColor, int iconColor) {
        _backgroundColor = backgroundColor;
        _textColor = textColor;
        _buttonTextColor = buttonTextColor;
        _iconColor = iconColor;
        _confirmButtonListener = null;
        _cancelButtonListener = null;
    }

    /**
     * Resolves each theme attribute to a colour through Utilities at construction time, using the
     * given context's theme.
     */
    public PopupBuilder(Context context, int backgroundColorAttribute, int textColorAttribute, int buttonTextColorAttribute, int iconColorAttribute) {
        this(Utilities.getColorFromAttr(context, backgroundColorAttribute),
                Utilities.getColorFromAttr(context, textColorAttribute),
                Utilities.getColorFromAttr(context, buttonTextColorAttribute),
                Utilities.getColorFromAttr(context, iconColorAttribute));
    }

    /**
     * Sets only the button text colour; the background, text and icon colours stay at NO_VALUE, so
     * the layout's colours apply.
     */
    public PopupBuilder(int buttonTextColor) {
        this(PopupActivity.NO_VALUE,
                PopupActivity.NO_VALUE,
                buttonTextColor,
                PopupActivity.NO_VALUE);
    }

    public T setTitle(String title) {
        _title = title;
        return (T)this;
    }

    public T setIcon(int id) {
        _icon = id;
        return (T)this;
    }

    public T setIconMaxHeight(int maxHeight) {
        _iconMaxHeight = maxHeight;
        return (T)this;
    }

    public T setBody1(String text) {
        _body1 = text;
        return (T)this;
    }

    public T setBody2(String text) {
        _body2 = text;
        return (T)this;
    }

    public T setConfirmButtonText(String text) {
        _confirmButtonText = text;
        return (T)this;
    }

    public T setCancelButtonText(String text) {
        _cancelButtonText = text;
        return (T)this;
    }

    /**
     * Setting this static field replaces the listener an already open popup will call, because
     * PopupActivity reads it only when clicked.
     */
    public T setOnConfirmButtonListener(View.OnClickListener listener) {
        _confirmButtonListener = listener;
        return (T)this;
    }

    public static View.OnClickListener getOnConfirmButtonListener() {
        return _confirmButtonListener;
    }

    public T setOnCancelButtonListener(View.OnClickListener listener) {
        _cancelButtonListener = listener;
        return (T)this;
    }

    public static View.OnClickListener getOnCancelButtonListener() {
        return _cancelButtonListener;
    }

    /**
     * show adds its extras to whatever this returns, so overriding it lets a subclass change the
     * intent's target or add flags.
     */
    public Intent buildRawIntent(Context context) {
        return new Intent(context, PopupActivity.class);
    }

    /**
     * Writes only the values that were set, then starts the activity. With a non-activity context
     * Android requires FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    public void show(Context context) {
        Intent intent = buildRawIntent(context);
        if(!Utilities.isNullOrEmpty(_title)) {
            intent.putExtra(PopupActivity.TITLE, _title);
        }

        // setIcon(-1) equals NO_VALUE, so no icon extra is written and PopupActivity hides the
        // icon.
        if(_icon != PopupActivity.NO_VALUE) {
            intent.putExtra(PopupActivity.ICON, _icon);
        }

        if(_iconMaxHeight != PopupActivity.NO_VALUE) {
            intent.putExtra(PopupActivity.ICON_MAX_HEIGHT, _iconMaxHeight);
        }

        if(!Utilities.isNullOrEmpty(_body1)) {
            intent.putExtra(PopupActivity.BODY1, _body1);
        }

        if(!Utilities.isNullOrEmpty(_body2)) {
            intent.putExtra(PopupActivity.BODY2, _body2);
        }

        if(!Utilities.isNullOrEmpty(_confirmButtonText)) {
            intent.putExtra(PopupActivity.CONFIRM_BUTTON, _confirmButtonText);
        }

        if(!Utilities.isNullOrEmpty(_cancelButtonText)) {
            intent.putExtra(PopupActivity.CANCEL_BUTTON, _cancelButtonText);
        }

        if(_backgroundColor != PopupActivity.NO_VALUE) {
            intent.putExtra(PopupActivity.BACKGROUND_COLOR, _backgroundColor);
        }

        if(_textColor != PopupActivity.NO_VALUE) {
            intent.putExtra(PopupActivity.TEXT_COLOR, _textColor);
        }

        if(_buttonTextColor != PopupActivity.NO_VALUE) {
            intent.putExtra(PopupActivity.BUTTON_TEXT_COLOR, _buttonTextColor);
        }

        if(_iconColor != PopupActivity.NO_VALUE) {
            intent.putExtra(PopupActivity.ICON_COLOR, _iconColor);
        }

        context.startActivity(intent);
    }
}
