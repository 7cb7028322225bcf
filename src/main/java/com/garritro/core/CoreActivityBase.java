/*
 * Base activity in which both the action bar's Up item and the Back key finish with
 * RESULT_CANCELED through goBackUpToParentActivity, which subclasses can override.
 * setResultAndFinish sends the result to the hosting parent activity when there is one and to this
 * activity otherwise. Snack bars are shown inside a container view whose id is passed to the
 * constructor, and -1 means no container.
 */
package com.garritro.core;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class CoreActivityBase extends PermissionsActivity implements IGetSnackBarContainerView
{
    private static final String CLASS_NAME = CoreActivityBase.class.getSimpleName();

    /**
     * A value of -1 marks that no container was given, which makes showSnackBar report false.
     */
    private int _snackBarContainerId = -1;

    public CoreActivityBase(int snackBarContainerId) {
        super();
        _snackBarContainerId = snackBarContainerId;
    }

    /**
     * Reuses the current intent and its extras, so the new instance starts with the same input;
     * finishing first removes the old instance from the back stack.
     */
    protected void restartActivity()
    {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogRepository.logInformation(CLASS_NAME, "onOptionsItemSelected");

        if (item.getItemId() == android.R.id.home)
        {
            // Returning true consumes the Up press, so the framework does not also handle it.
            goBackUpToParentActivity();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first key-down, so holding Back does not finish
        // repeatedly; returning true stops the default Back handling from running too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            goBackUpToParentActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void goBackUpToParentActivity()
    {
        this.setResultAndFinish(Activity.RESULT_CANCELED);
    }

    public void setResultAndFinish(int resultCode)
    {
        setResultAndFinish(resultCode, null);
    }

    public void setResultAndFinish(int resultCode, Intent intent)
    {
        // A non-null parent means this activity is embedded in another activity, and the result
        // has to be set on the parent to reach whoever started the host.
        if (this.getParent() == null) {
            this.setResult(resultCode, intent);
        }
        else
        {
            this.getParent().setResult(resultCode, intent);
        }

        this.finish();
    }

    private View getSnackBarContainerView() {
        if (_snackBarContainerId == -1) {
            LogRepository.logWarning(CLASS_NAME, "_snackBarContainerId is -1");
            return null;
        }
        // This can return null when the id is not in the current layout, for example before
        // setContentView has run.
        View view = this.findViewById(_snackBarContainerId);
        if (view == null) {
            LogRepository.logWarning(CLASS_NAME, "view from _snackBarContainerId is null");
        }
        return view;
    }

    /**
     * Returns false when there is no container view, so the caller can fall back to another way of
     * showing the message.
     */
    @Override
    public boolean showSnackBar(String message) {
        View view = getSnackBarContainerView();
        if (view != null) {
            Utilities.showSnackBar(view, message);
            return true;
        }
        return false;
    }

    // Handle software keyboard appearance
    protected void setFocus(EditText editText)
    {
        // The soft keyboard is forced visible only when the field actually took focus.
        if (editText.requestFocus()) {
            getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
