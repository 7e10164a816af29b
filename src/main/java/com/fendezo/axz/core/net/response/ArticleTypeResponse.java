/*
 * Lists the channels as TypesBean entries with a version string; setTypes and setTypename let
 * callers replace the list or rename a channel after parsing.
 */
package com.fendezo.axz.core.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /type/list: the article channels.
 */
public class ArticleTypeResponse extends BaseResponseData {
    private String version;
    private List<TypesBean> types;

    public String getVersion() {
        return version;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    /**
     * Serializable, unlike the enclosing reply, so single channels can be stored or passed where
     * Java serialization is required; typeid and classic read 0 when absent.
     */
    public static class TypesBean implements Serializable {
        private int typeid;
        private String typename;
        private int classic;
        private String artsource;

        public int getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public int getClassic() {
            return classic;
        }

        public String getArtsource() {
            return artsource;
        }
    }
}
