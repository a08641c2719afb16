/*
 * Holds a response whose data groups two int fields, constraint and is_ios, with six strings,
 * among them new_version, version_name, target_size, apk_file_url and update_log. Each getter
 * returns its field as stored, and each setter overwrites it without checks. Unset strings read
 * null and unset ints read 0.
 */
package com.melbevik.guanli.bean;

public class UpdateBean {

    private int recode;
    private DataBean data;
    private String reinfo;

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
         * constraint and is_ios are ints, not booleans, so callers must compare them against
         * numbers. Left unset, both read 0.
         */
        private int constraint;
        /**
         * new_version and target_size are strings, so comparing two versions or sizes needs
         * parsing by the caller. A plain string comparison would put "10" before "9".
         */
        private String new_version;
        private String version_name;
        private String target_size;
        /**
         * apk_file_url is stored exactly as received. A null here means the field was never set.
         */
        private String apk_file_url;
        private String niu_index_response;
        private String update_log;
        private int is_ios;

        public int getIs_ios() {
            return is_ios;
        }

        public void setIs_ios(int is_ios) {
            this.is_ios = is_ios;
        }

        public String getUpdate_log() {
            return update_log;
        }

        public void setUpdate_log(String update_log) {
            this.update_log = update_log;
        }

        public int getConstraint() {
            return constraint;
        }

        public void setConstraint(int constraint) {
            this.constraint = constraint;
        }

        public String getNew_version() {
            return new_version;
        }

        public void setNew_version(String new_version) {
            this.new_version = new_version;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getTarget_size() {
            return target_size;
        }

        public void setTarget_size(String target_size) {
            this.target_size = target_size;
        }

        public String getApk_file_url() {
            return apk_file_url;
        }

        public void setApk_file_url(String apk_file_url) {
            this.apk_file_url = apk_file_url;
        }

        public String getNiu_index_response() {
            return niu_index_response;
        }

        public void setNiu_index_response(String niu_index_response) {
            this.niu_index_response = niu_index_response;
        }
    }
}
