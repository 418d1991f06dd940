/*
 * Holds the relative API paths and works out the base URL for a chosen server environment.
 * getLinkUriBase returns a non-blank customUri unchanged and otherwise joins a scheme to the
 * domain for that environment. getIMUriEnv maps the same environment codes onto the two IM
 * environment values.
 */
package com.cydetec.fjh.net.api;

import com.cydetec.common.utils.base.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkUri {
    public static final String URI_OWNER_DELEGATION_HANDLE = "secondhand/owner/delegation/handle.json";

    // im相关接口开始
    // 用户简要信息查询
    public static final String URI_IM_USER_INFO = "im/user/info.json";
    // 查询常用语
    public static final String URI_IM_PHRASE = "im/phrase.json";
    // 添加常用语
    public static final String URI_IM_PHRASE_ADD = "im/phrase/add.json";
    // 删除常用语
    public static final String URI_IM_PHRASE_DEL = "im/phrase/del.json";
    // 修改常用语
    public static final String URI_IM_PHRASE_UPDATE = "im/phrase/update.json";
    // im相关接口结束

    interface Link {
        /**
         * Each domain ends in a slash so that relative paths can be appended directly.
         */
        String SERVER_DOMAIN = "api.app-service.example/folio/";                  //线上地址
        String TEST_SERVER_DOMAIN = "develop.api.app-service.example/folio/";     //测试开发环境
        String TEST_QA_SERVER_DOMAIN = "test-next.api.app-service.example/folio/";     //Qa更新地址
        String SERVER_PREVIEW = "preline.api.app-service.example/folio/"; //预发
    }

    /**
     * Has no members and is kept only in source, so it just marks parameters that expect one of
     * the SERVER_ENV_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SERVER_ENV {

    }

    /**
     * getLinkUriBase and getIMUriEnv take these codes. TEST selects the QA domain and DEV selects
     * the development domain.
     */
    public static final int SERVER_ENV_ONLINE = 1;
    public static final int SERVER_ENV_TEST = 2;
    public static final int SERVER_ENV_DEV = 3;
    public static final int SERVER_ENV_PREVIEW = 4;
    public static final String HTTPS_HEAD = "https://";
    public static final String HTTP_HEAD = "http://";

    public static String getLinkUriBase(@SERVER_ENV int serverEnv, String customUri) {
        // Example: getLinkUriBase(SERVER_ENV_DEV, null) gives http plus the development domain,
        // and getLinkUriBase(5, "x") returns "x".
        if (StringUtil.isBlanks(customUri)) {
            String uriBase;
            switch (serverEnv) {
                case SERVER_ENV_ONLINE:
                    // Only the online environment uses https, and the other three use http.
                    uriBase = HTTPS_HEAD + Link.SERVER_DOMAIN;
                    break;
                case SERVER_ENV_TEST:
                    uriBase = HTTP_HEAD + Link.TEST_QA_SERVER_DOMAIN;
                    break;
                case SERVER_ENV_DEV:
                    uriBase = HTTP_HEAD + Link.TEST_SERVER_DOMAIN;
                    break;
                case SERVER_ENV_PREVIEW:
                    uriBase = HTTP_HEAD + Link.SERVER_PREVIEW;
                    break;
                // Any other code throws, but only when no customUri was given, because a custom
                // base skips this switch.
                default:
                    throw new RuntimeException("不合法的serverEnv，取值参考 LinkUri.SERVER_ENV");
            }
            return uriBase;
        }
        return customUri;
    }

    // 线上与预发使用IM线上环境(1)，其余使用IM测试环境(3)
    public static int getIMUriEnv(@SERVER_ENV int serverEnv) {
        switch (serverEnv) {
            case SERVER_ENV_ONLINE:
            case SERVER_ENV_PREVIEW:
                return 1;
            // Unlike getLinkUriBase, unknown codes do not throw here; they map to 3 just as test
            // and dev do.
            default:
                return 3;
        }
    }
}
