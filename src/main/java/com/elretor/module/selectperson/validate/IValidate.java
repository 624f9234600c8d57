package com.elretor.module.selectperson.validate;

import com.elretor.dto.IBaseDto;

import java.io.Serializable;
import java.util.Set;

/** 
* @ClassName: IValidate 
* @Description: 人员选择过程验证器
*/ 
public interface IValidate extends Serializable {

	/**多选过程中的单次操作后，用来判断是否还可以支持继续使用(比如当前已选择，及正在选择的人员数合计已达上限时，不能再支持继续选择操作了)
	 * @param stSelectedIds 已经put进去的几个人员ID
	 * @param stSelectingIds 正在操作中的人员ID
	 * @return 在同类型的业务场景下，还可否支持继续操作
	 */
	public abstract boolean onSelecting(Set<Long> stSelectedIds, Set<Long> stSelectingIds, IBaseDto curObj);

	/**多选过程中的合计单次操作后，用来判断是否可以支持继续使用(比如当前已选择，及正在选择的人员数合计已达上限时，不能再支持继续选择操作了)
	 * @param stSelectedIds 已经put进去的几个人员ID
	 * @param stSelectingIds 正在操作中的人员ID
	 * @return 在同类型的业务场景下，还可否支持继续操作
	 */
	public abstract boolean onSelectComplete(Set<Long> stSelectedIds, Set<Long> stSelectingIds);

	/**获取当前最新的错误信息
	 * @return the errMsg
	 */
	public String getErrorMsg();

	/**显示错误提示信息
	 * @param sErrMsg the errMsg to set
	 */
	public void showErrMsg(String sErrMsg);

}
