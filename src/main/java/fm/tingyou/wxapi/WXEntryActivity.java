/*
 * Declares an activity that takes all its behaviour from WXCallbackActivity.
 */
package fm.tingyou.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * The empty body adds no members, overrides nothing and changes no behaviour.
 */
public class WXEntryActivity extends WXCallbackActivity {

}
