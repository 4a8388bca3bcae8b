/*
 * Abstract activity base that makes each concrete subclass implement three hooks: set a title
 * view's text, handle back, and configure a next-step view.
 */
package com.normelor.app.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * 设置标题
     */
    public abstract void setTitle(TextView textView, String text);

    /**
     * 返回
     */
    public abstract void onBack(View view);

    /**
     * 下一步
     */
    public abstract void onNext(View view, View rightView, String text, int bgId);

}
