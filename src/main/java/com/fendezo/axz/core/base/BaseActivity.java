/*
 * Base activity whose onCreate runs the framework's own onCreate, then sets the layout from
 * onLayoutView(), then calls the subclass's onCreateAfter, in that order; initStatusBar recolours
 * the status bar from a colour resource.
 */
package com.fendezo.axz.core.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Sets the layout of onLayoutView() (none for -1), then hands over to onCreateAfter.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int onLayoutView();

    public abstract void onCreateAfter(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onLayoutView() is called twice here, so it should return the same id each time;
        // returning -1 skips setContentView so that onCreateAfter can set the content itself.
        if (onLayoutView() != -1) {
            setContentView(onLayoutView());
        }
        onCreateAfter(savedInstanceState);
    }

    public void initStatusBar(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }
}
