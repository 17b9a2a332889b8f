/*
 * Upload configuration reply holding a code, plus bucket, access key and secret strings under
 * info. PutObjectSamples takes only the key pair from here to authorise each upload. Its bucket
 * comes from its own constructor, not from this bucket field.
 */
package com.valdebex.aidraw.entity;

/**
 * oss上传配置: {code, info:{bucket, accessKey, secret}}
 */
public class Ossentity {
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String bucket;
        private String accessKey;
        private String secret;

        public String getBucket() {
            return bucket;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getSecret() {
            return secret;
        }
    }
}
