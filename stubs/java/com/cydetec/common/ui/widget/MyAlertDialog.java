// Stand-in for the maker's common library (not served by any registry): an alert dialog with an
// optional icon, title, message, item list and positive/negative buttons. The setters return the
// dialog so calls can be chained. Unless setAutoDismiss(false), a button or item click closes the
// dialog after its listener ran.
package com.cydetec.common.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class MyAlertDialog extends Dialog {

    private final ImageView mIconView;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final ListView mItemsView;
    private final LinearLayout mButtonBar;
    private final Button mNegativeButton;
    private final Button mPositiveButton;
    private boolean mAutoDismiss = true;

    public MyAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setMinimumWidth(dp(280));

        mIconView = new ImageView(context);
        mIconView.setVisibility(View.GONE);
        root.addView(mIconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) mIconView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        mTitleView = addText(root, 18);
        mMessageView = addText(root, 16);

        mItemsView = new ListView(context);
        mItemsView.setVisibility(View.GONE);
        root.addView(mItemsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mButtonBar = new LinearLayout(context);
        mButtonBar.setGravity(Gravity.END);
        mButtonBar.setVisibility(View.GONE);
        mNegativeButton = addButton(mButtonBar);
        mPositiveButton = addButton(mButtonBar);
        root.addView(mButtonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public MyAlertDialog setIcon(@DrawableRes int iconRes) {
        mIconView.setImageResource(iconRes);
        mIconView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public MyAlertDialog setMessage(@StringRes int messageRes) {
        return setMessage(getContext().getText(messageRes));
    }

    public MyAlertDialog setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Shows the items as a list; a click calls listener.onClick(dialog, itemIndex).
     */
    public MyAlertDialog setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        mItemsView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        mItemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClicked(listener, position);
            }
        });
        mItemsView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * A click calls listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE); listener may be null.
     */
    public MyAlertDialog setPositiveButton(@StringRes int textRes, DialogInterface.OnClickListener listener) {
        setButton(mPositiveButton, textRes, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    /**
     * A click calls listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE); listener may be null.
     */
    public MyAlertDialog setNegativeButton(@StringRes int textRes, DialogInterface.OnClickListener listener) {
        setButton(mNegativeButton, textRes, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    /**
     * @param autoDismiss false keeps the dialog open after a button or item click
     */
    public MyAlertDialog setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    private void setButton(Button button, int textRes, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(listener, which);
            }
        });
        mButtonBar.setVisibility(View.VISIBLE);
    }

    private void onClicked(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
        if (mAutoDismiss) {
            dismiss();
        }
    }

    private TextView addText(LinearLayout root, float sizeSp) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setPadding(0, dp(8), 0, dp(8));
        text.setVisibility(View.GONE);
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private Button addButton(LinearLayout bar) {
        Button button = new Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
        button.setVisibility(View.GONE);
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
