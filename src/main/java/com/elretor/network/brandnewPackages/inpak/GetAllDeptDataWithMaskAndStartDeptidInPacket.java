/*
 * Parses one page of department ids and UC values, exactly as the plain department page does, and
 * also keeps the largest id read in lastDeptId. The header holds the error code, mask, end flag,
 * total count and page count. The mask's bits 4 and 0 decide whether each department carries an
 * id, a UC, or both. Values fill parallel arrays and a map keyed by id.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.common.CDeptUc;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GetAllDeptDataWithMaskAndStartDeptidInPacket extends CommonInPacket {
	private int mask;		//按32位展开后，下标27表示部门id，下标31表示部门UC，其余保留。
	private int totalNum;   //部门id及UC总数。
	private int num;		//部门id及UC数量
	private Map<Integer,CDeptUc> deptMap = new HashMap<Integer,CDeptUc>();
	private int [] deptId;
	private int [] deptUc;
	/** 指令中下发的返回的部门id最大的值 */
	private int lastDeptId;
	public int getMask() {
		return mask;
	}
	public void setMask(int mask) {
		this.mask = mask;
	}
	
	public GetAllDeptDataWithMaskAndStartDeptidInPacket(ByteBuffer aData,
			int aBodyLen) {
		super(aData, aBodyLen);
		
		setErrCode(body.getInt());
		// 部门maskbit
		mask = body.getInt();
		// 传输完成标识
		setEndFlag(body.getInt());
		// 部门id及UC总数
		totalNum = body.getInt();
		// 部门id及UC数量
		num = body.getInt();
		// Four bytes are counted per selected bit among 0x10 and 0x01. For example, mask 0x10
		// gives 4 bytes per department, so 40 remaining bytes allow num up to 10; a larger num is
		// rejected before any array is allocated.
		int bytesPerDept = Integer.bitCount(mask & 0x11) * 4;
		if (num < 0 || (bytesPerDept > 0 && num > body.remaining() / bytesPerDept)) {
			throw new BufferUnderflowException();
		}

		// The digits are right-aligned into 32 chars so that index j maps to bit 31-j; padding
		// slots hold '\0' and are skipped.
		String resultStr = Integer.toBinaryString(mask);
		char[] charArray = resultStr.toCharArray();
		int strLen = charArray.length;
		char[] maskArray = new char[32];
		System.arraycopy(charArray, 0, maskArray, 32 - strLen, strLen);
		deptId = new int[num];
		deptUc = new int[num];
		for (int i = 0; i < num; i++) { // 循环部门个数
			CDeptUc cDeptUc = new CDeptUc();
			for (int j = 0; j < maskArray.length; j++) {
				if ('1' == maskArray[j]) {
					int tem_deptId = 0;
					int tem_deptUc = 0;
					switch (j) {
					case 27:// 部门id
						tem_deptId = body.getInt();
						cDeptUc.setDeptId(tem_deptId);
						deptId[i] = tem_deptId;
						// lastDeptId starts at 0, so it stays 0 when num is 0, when the id bit is
						// clear, or when every id is negative. For example, ids 5, 12 and 9 leave
						// 12.
						if(tem_deptId > lastDeptId){
							lastDeptId = tem_deptId;
						}
						break;
					case 31:// 部门UC
						tem_deptUc = body.getInt();
						cDeptUc.setDeptUc(tem_deptUc);
						deptUc[i] = tem_deptUc;
						break;
					}
				}
			}
			// An id seen twice keeps only its last CDeptUc in the map, though both remain in the
			// arrays.
			deptMap.put(cDeptUc.getDeptId(), cDeptUc);
		}
		
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int[] getDeptId() {
		return deptId;
	}
	public void setDeptId(int[] deptId) {
		this.deptId = deptId;
	}
	public int[] getDeptUc() {
		return deptUc;
	}
	public void setDeptUc(int[] deptUc) {
		this.deptUc = deptUc;
	}
	public Map<Integer,CDeptUc> getDeptMap() {
		return deptMap;
	}
	public void setDeptMap(Map<Integer,CDeptUc> deptMap) {
		this.deptMap = deptMap;
	}
	public int getLastDeptId() {
		return lastDeptId;
	}
}
