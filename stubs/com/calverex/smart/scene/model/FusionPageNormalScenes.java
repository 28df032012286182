// Stand-in for the scene SDK's page of scenes of one kind.
package com.calverex.smart.scene.model;

import java.util.List;

public class FusionPageNormalScenes {
    private List<NormalScene> datas;
    private Long totalCount;

    public List<NormalScene> getDatas() {
        return datas;
    }

    public void setDatas(List<NormalScene> datas) {
        this.datas = datas;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }
}
