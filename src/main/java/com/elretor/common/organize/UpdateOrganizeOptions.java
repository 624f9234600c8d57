/*
 * Option holder for an organization update: whether to refresh the corp, whether a single
 * department changed, and the multiple-position logic. Both flags default to false, and the logic
 * stays null until set.
 */
package com.elretor.common.organize;

public class UpdateOrganizeOptions {
    // true 更新公司   false 不更新公司
    private boolean updateCorp = false;
    /**
     * 是否有单个部门信息更新
     */
    private boolean isUpdataSingleDept = false;
    // 一人多角色 主逻辑
    private UserMultiplePositionLogic multiplePositionLogic;

    public boolean isUpdateCorp() {
        return updateCorp;
    }

    public void setUpdateCorp(boolean updateCorp) {
        this.updateCorp = updateCorp;
    }

    public UserMultiplePositionLogic getMultiplePositionLogic() {
        return multiplePositionLogic;
    }

    public void setMultiplePositionLogic(UserMultiplePositionLogic multiplePositionLogic) {
        this.multiplePositionLogic = multiplePositionLogic;
    }

    public boolean isUpdataSingleDept() {
        return isUpdataSingleDept;
    }

    public void setUpdataSingleDept(boolean isUpdataSingleDept) {
        this.isUpdataSingleDept = isUpdataSingleDept;
    }
}
