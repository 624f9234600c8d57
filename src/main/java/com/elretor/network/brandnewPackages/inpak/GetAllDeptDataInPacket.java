/*
 * Parses one page of department ids and UC values. The header holds the error code, mask, end
 * flag, total count and page count. The mask then decides which ints each department carries.
 * Those ints are read in mask order into parallel arrays and into a map keyed by department id.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.common.CDeptUc;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GetAllDeptDataInPacket extends CommonInPacket {
	private int mask;		//按32位展开后，下标27表示部门id，下标31表示部门UC，其余保留。
	private int totalNum;   //部门id及UC总数。
	private int num;		//部门id及UC数量
	private Map<Integer,CDeptUc> deptMap=new HashMap<Integer,CDeptUc>();
	private int [] deptId;
	private int [] deptUc;
	public int getMask() {
		return mask;
	}
	public void setMask(int mask) {
		this.mask = mask;
	}
	
	public GetAllDeptDataInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		
		setErrCode(body.getInt());
		mask=body.getInt(); //得到mask
		setEndFlag(body.getInt());
		totalNum=body.getInt();
		num=body.getInt();
		// Only bit 4 (0x10, index 27 below) and bit 0 (0x01, index 31) are read, four bytes each.
		// For example, mask 0x11 gives 8 bytes per department, so 80 remaining bytes allow num up
		// to 10.
		int bytesPerDept = Integer.bitCount(mask & 0x11) * 4;
		if (num < 0 || (bytesPerDept > 0 && num > body.remaining() / bytesPerDept)) {
			throw new BufferUnderflowException();
		}
		// toBinaryString drops leading zeros, so the digits are right-aligned into a 32-char
		// array. Index j then stands for bit 31-j, and unfilled slots hold '\0', which never
		// matches '1'.
		String resultStr=Integer.toBinaryString(mask);
		char [] charArray=resultStr.toCharArray();
		int strLen=charArray.length;
		char [] maskArray=new char[32];
		System.arraycopy(charArray, 0, maskArray, 32-strLen, strLen);
		deptId=new int[num];
		deptUc=new int[num];
		for (int i = 0; i < num; i++) { // 循环部门个数
			CDeptUc cDeptUc = new CDeptUc();
			// Index 27 comes before 31, so for each department the id is read before the UC.
			for (int j = 0; j < maskArray.length; j++) {
				if ('1' == maskArray[j]) {
					int tem_deptId = 0;
					int tem_deptUc = 0;
					switch (j) {
					case 27:// 部门id
						tem_deptId = body.getInt();
						cDeptUc.setDeptId(tem_deptId);
						deptId[i]=tem_deptId;
						break;
					case 31:// 部门UC
						tem_deptUc = body.getInt();
						cDeptUc.setDeptUc(tem_deptUc);
						deptUc[i]=tem_deptUc;
						break;
					}
				}
			}
			// Departments with equal ids overwrite each other in the map, while the arrays keep
			// every entry. If the id bit is clear, every deptId array slot stays 0.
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
}
