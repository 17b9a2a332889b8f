// Stand-in for the carrier one-key sign-in SDK's auth page look - not the real library.
// No auth page is shown, so the builder's values are ignored.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public static class Builder {

        public Builder setAppPrivacyOne(String name, String url) { return this; }

        public Builder setAppPrivacyTwo(String name, String url) { return this; }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return this; }

        public Builder setSwitchAccHidden(boolean hidden) { return this; }

        public Builder setLogBtnToastHidden(boolean hidden) { return this; }

        public Builder setStatusBarColor(int color) { return this; }

        public Builder setNavColor(int color) { return this; }

        public Builder setLightColor(boolean light) { return this; }

        public Builder setWebNavTextSize(int size) { return this; }

        public Builder setVendorPrivacyPrefix(String prefix) { return this; }

        public Builder setVendorPrivacySuffix(String suffix) { return this; }

        public Builder setPageBackgroundPath(String path) { return this; }

        public Builder setLogoImgPath(String path) { return this; }

        public Builder setLogBtnBackgroundPath(String path) { return this; }

        public Builder setScreenOrientation(int orientation) { return this; }

        public Builder setCheckBoxHeight(int height) { return this; }

        public Builder setCheckBoxWidth(int width) { return this; }

        public Builder setPrivacyAlertIsNeedShow(boolean show) { return this; }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean autoLogin) { return this; }

        public Builder setPrivacyAlertAlignment(int gravity) { return this; }

        public Builder setPrivacyAlertBackgroundColor(int color) { return this; }

        public Builder setPrivacyAlertMaskAlpha(float alpha) { return this; }

        public Builder setPrivacyAlertWidth(int width) { return this; }

        public Builder setPrivacyAlertHeight(int height) { return this; }

        public Builder setPrivacyAlertCornerRadiusArray(int[] radii) { return this; }

        public Builder setPrivacyAlertTitleTextSize(int size) { return this; }

        public Builder setPrivacyAlertTitleColor(int color) { return this; }

        public Builder setPrivacyAlertContentTextSize(int size) { return this; }

        public Builder setPrivacyAlertContentColor(int color) { return this; }

        public Builder setPrivacyAlertContentBaseColor(int color) { return this; }

        public Builder setPrivacyAlertContentHorizontalMargin(int margin) { return this; }

        public Builder setPrivacyAlertContentVerticalMargin(int margin) { return this; }

        public Builder setPrivacyAlertBtnTextColor(int color) { return this; }

        public Builder setPrivacyAlertBtnHeigth(int height) { return this; }

        public Builder setPrivacyAlertBtnTextColorPath(String path) { return this; }

        public Builder setPrivacyAlertBtnBackgroundImgPath(String path) { return this; }

        /**
         * create returns a config that carries none of the values set on the builder, whereas the
         * real SDK's builder keeps each value for styling its auth page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
