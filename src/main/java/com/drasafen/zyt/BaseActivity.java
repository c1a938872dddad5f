package com.drasafen.zyt;

/**
 * Base of the screens that hold no fragments; it has everything of BaseFragmentActivity.
 */
public class BaseActivity extends BaseFragmentActivity {
}
