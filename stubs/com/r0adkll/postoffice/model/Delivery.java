// Stand-in for the PostOffice dialog library's Delivery: its Builder shows a platform AlertDialog
// with the chosen title, message, buttons, look and cancel settings.
package com.r0adkll.postoffice.model;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.WindowManager;

public class Delivery {

    public static class Builder {
        private final Context mContext;
        private final SparseIntArray mButtonTexts = new SparseIntArray();
        private final SparseArray<DialogInterface.OnClickListener> mButtons = new SparseArray<>();
        private CharSequence mTitle;
        private CharSequence mMessage;
        private Design mDesign = Design.MATERIAL_LIGHT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private boolean mShowKeyboard;
        private Integer mThemeColor;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setDesign(Design design) {
            mDesign = design;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder showKeyboardOnDisplay(boolean show) {
            mShowKeyboard = show;
            return this;
        }

        public Builder setThemeColor(int color) {
            mThemeColor = color;
            return this;
        }

        /** which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
        public Builder setButton(int which, int textResId, DialogInterface.OnClickListener listener) {
            mButtonTexts.put(which, textResId);
            mButtons.put(which, listener);
            return this;
        }

        /** The dialog is not a fragment, so manager is unused; safe to call off the main thread. */
        public void show(FragmentManager manager) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    display();
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) show.run();
            else new Handler(Looper.getMainLooper()).post(show);
        }

        private void display() {
            // Any design other than MATERIAL_DARK falls to the light platform alert theme, so this
            // stub shows none of the library's own dialog looks.
            int theme = mDesign == Design.MATERIAL_DARK
                    ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
            AlertDialog dialog = new AlertDialog.Builder(mContext, theme)
                    .setTitle(mTitle)
                    .setMessage(mMessage)
                    .setCancelable(mCancelable)
                    .create();
            for (int i = 0; i < mButtons.size(); i++) {
                int which = mButtons.keyAt(i);
                dialog.setButton(which, mContext.getText(mButtonTexts.get(which)), mButtons.valueAt(i));
            }
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.getWindow().setSoftInputMode(mShowKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.show();
            if (mThemeColor != null) {
                for (int i = 0; i < mButtons.size(); i++) {
                    dialog.getButton(mButtons.keyAt(i)).setTextColor(mThemeColor);
                }
            }
        }
    }
}
