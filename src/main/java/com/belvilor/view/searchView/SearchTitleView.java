/*
 * Search bar with a back button, a text field and a confirm button, all of which report to one
 * optional listener. Clicks are dispatched by view id: confirm passes along the field's current
 * text, and back just notifies. A text watcher tells the listener whenever an edit leaves the
 * field empty.
 */
package com.belvilor.view.searchView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.view.search.R;

/**
 * 顶部导航栏
 */
public class SearchTitleView extends FrameLayout implements View.OnClickListener {

    private EditText inputEditText;

    private ImageView backButton;

    private AppCompatImageView sureButton;

    private OnSearchTitleListener listener;

    private Context context;

    public SearchTitleView(@NonNull Context context) {
        this(context, null);
    }

    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet set) {
        this(context, set, 0);
    }


    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflate first so initViews can find the child views.
        inflate(context, R.layout.search_title_view, this);
        initViews();
        bindEvents();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        inputEditText = findViewById(R.id.ed_input_content);
        sureButton = findViewById(R.id.tv_sure);
    }

    private void bindEvents() {
        backButton.setOnClickListener(this);
        sureButton .setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires after any change that leaves the field empty, such as deleting the last
                // character, whether the change was typed or set in code.
                if (inputEditText.getText().length() == 0 && listener != null){
                    listener.onTextCleared();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and confirm ids are handled; any other clicked view is ignored.
        if (R.id.iv_back == v.getId()) {
            if (null != listener) {
                listener.onBackClick();
            }
        }else if (R.id.tv_sure == v.getId()){
            if (null != listener) {
                // The text is read at click time and passed through as typed, untrimmed and
                // possibly empty.
                String result = inputEditText.getText().toString();
                listener.onSearchClick(result);
            }
        }
    }



    /**
     * Replaces any earlier listener; passing null turns off all three events.
     */
    public void setOnSearchViewClick(OnSearchTitleListener listener) {
        this.listener = listener;
    }

    public interface OnSearchTitleListener {
        void onSearchClick(String searchText);

        void onTextCleared();

        void onBackClick();
    }


}
