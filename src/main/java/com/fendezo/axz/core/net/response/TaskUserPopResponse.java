/*
 * Holds only a list of MineInfoResponse.ActiveBean, so popups use the same entry format as the
 * activities.
 */
package com.fendezo.axz.core.net.response;

import java.util.List;

/**
 * Reply of /personalCenter/pops.
 */
public class TaskUserPopResponse extends BaseResponseData {
    private List<MineInfoResponse.ActiveBean> active;

    public List<MineInfoResponse.ActiveBean> getActive() {
        return active;
    }
}
