package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/** 替身：appcompat-v7的ActionBarActivity（无可用仓库提供），直接继承support-v4的FragmentActivity。 */
public class ActionBarActivity extends FragmentActivity {
}
