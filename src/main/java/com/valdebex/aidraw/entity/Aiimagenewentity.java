/*
 * Maps a four-level reply in which info.data.status sits beside
 * info.data.data.response.result_urls. DataBean holds status and the inner object, while
 * DataBeans, one letter longer, holds response. Any level may be null when missing and result_urls
 * may be empty, so getting the first URL needs a check at each step.
 */
package com.valdebex.aidraw.entity;

import java.util.List;

/**
 * 查询制作结果(新接口): {info:{data:{status, data:{response:{result_urls:[String]}}}}}
 */
public class Aiimagenewentity {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {
        private String status;
        private DataBeans data;

        public String getStatus() {
            return status;
        }

        public DataBeans getData() {
            return data;
        }
    }

    public static class DataBeans {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }
    }

    public static class ResponseBean {
        private List<String> result_urls;

        public List<String> getResult_urls() {
            return result_urls;
        }
    }
}
