/*
 * Shared keys and values for the IM plugin, extending the chat UI ConstantUtil so its inherited
 * constants are also reachable through this class.
 */
package com.cydetec.fjh.util;

public class ConstantUtil extends com.cydetec.sdk.chatui.util.ConstantUtil {
    /**
     * Same literal as the plugin name IMBus passes to Factory.startActivity.
     */
    public static final String PLUGIN = "fjhim";
    public static final String FROM = "from";
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String INFO = "info";
    public static final String ACTION = "action";
    public static final String NAME = "name";

    public static final String BIZ_SRC = "bizSrc";
    public static final String NEED_SEND = "need_send";

    public static final String CONV_ID = "convId";
    public static final String IS_CURRENT_CONV = "isCurrentConv";
    public static final String IS_MSG_LIST = "isMsgList";
    public static final String PAGE_INDEX = "pageIndex";

    /**
     * Action string for the IM logout broadcast; senders and receivers must use the identical
     * value.
     */
    public static final String RECEIVER_ACTION_IM_LOGOUT = "com.torneza.im.logout";
    public static final String CONV_TYPE_LIST = "convTypeList";
    public static final String VR_WEBVIEW_IS_DEFAULT_COVER = "vr_webview_is_default_cover";

    public static final String USER_ID = "userId";
    public static final String ORG_CODE = "orgCode";
    public static final String ORG_NAME = "orgName";
    public static final String QR_CODE_URL = "qrCodeUrl";

    /**
     * Both prefixes already end in "://".
     */
    public interface CHAT_SCHEME {
        String chat_scheme = "chatlink://";
        String call_scheme = "calllink://";
    }

    public interface OWNER_FEED_TYPE {
        String broadcast = "broadcast";
        String price_notify = "price_notify";
        String price_apply = "price_apply";
    }

    public interface ENTRUST_STATUS {
        String duplicate = "duplicate";
        String valid = "valid";
        String reject = "reject";
        String done = "done";
        String expire = "expire";
    }

    /**
     * This nested interface shares its name with the String field above; Java keeps fields and
     * member types in separate namespaces, and its FJH value equals ModuleUri.PLUGIN.
     */
    public interface PLUGIN {
        String FJH = "fjh";
    }
}
