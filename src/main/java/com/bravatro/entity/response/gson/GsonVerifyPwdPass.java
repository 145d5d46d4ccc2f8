/*
 * Reply to the password check: the base reply fields plus a nested object under "response" whose
 * flag string says whether a password is set.
 */
package com.bravatro.entity.response.gson;

import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;

import java.io.Serializable;

public class GsonVerifyPwdPass extends BaseGsonResponseEntity {

    private VerifyPwdPass response;

    public VerifyPwdPass getResponse() {
        return response;
    }

    /**
     * flag: "1" 未设置密码, "0" 已设置
     */
    public static class VerifyPwdPass implements Serializable {
        /**
         * Compared as a string, so a flag sent as a JSON number would not match "1" or "0" by
         * equals.
         */
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
