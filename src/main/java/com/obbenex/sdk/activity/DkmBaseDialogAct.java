/*
 * Adds input-field behaviour for SDK dialogs. One helper shows a clear icon while the field has
 * text and empties the field on click; the other marks surrounding views selected while the field
 * has focus. Both only install listeners, and the focus helper replaces any focus listener the
 * field already had, so call them once the views exist, for example in onCreate.
 */
package com.obbenex.sdk.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 带输入框的对话框：删除图标和获得焦点时的选中效果
 */
public class DkmBaseDialogAct extends DkmBaseDialog {
	public DkmBaseDialogAct(Context context) {
		super(context);
	}

	public DkmBaseDialogAct(Context context, int theme) {
		super(context, theme);
	}

	/** 输入框有内容时显示删除图标，点击图标清空输入框 */
	protected void setEditTextWithDelete(final EditText editText, final ImageView delete) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including setText. The icon keeps its layout visibility
				// until the first change.
				delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText triggers afterTextChanged, which hides the icon again.
				editText.setText("");
			}
		});
	}

	/** 获得焦点时各个非空的容器选中，失去焦点时取消选中并隐藏删除图标 */
	protected void setEditTextWithShadow(EditText editText, final View first, final View second, final LinearLayout container,
			final View third, final ImageView delete, final View last) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Null slots are skipped, so callers can pass null for parts a layout lacks.
				for (View view : new View[] {first, second, container, third, last}) {
					if (view != null) {
						view.setSelected(hasFocus);
					}
				}
				// The icon is not shown again when focus returns; it reappears with the next text
				// change.
				if (!hasFocus && delete != null) {
					delete.setVisibility(View.GONE);
				}
			}
		});
	}
}
