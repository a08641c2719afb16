/*
 * Holds one page of notices: the status pair, then data, whose entries sit in a list named result.
 * Each ResultBean holds an int id and the title, content and creation time as strings, all set and
 * read with no checks.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of Notice/SysGetNoticeList: one page of notices.
 */
public class GongGaoListBean {

    private int recode;
    private String reinfo;
    private DataBean data;

    public int getRecode() {
        return recode;
    }

    public void setRecode(int recode) {
        this.recode = recode;
    }

    public String getReinfo() {
        return reinfo;
    }

    public void setReinfo(String reinfo) {
        this.reinfo = reinfo;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Named result here, whereas most other list beans in this package use list, so code
         * written against getList() will not fit.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean {

            /**
             * Reads 0 when never set.
             */
            private int id;
            private String title;
            /**
             * The full notice text is carried in each list entry, so no separate detail bean is
             * needed to read it.
             */
            private String content;
            private String create_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
