/*
 * A list adapter that inserts a CLabel header row wherever the first letter of the items' simple
 * pinyin changes, and records each header's row for a letter index. The input must already be
 * grouped by letter; otherwise a letter gets several headers and the map keeps only its last one.
 * Items that are already CLabel objects are copied through without creating a header.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.dto.IBaseDto;
import com.elretor.module.selectperson.view.CLabel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCategoryAdapter extends CNonCategoryAdapter
{
	/**
	 * Maps a letter or "#" to the index in m_lsData of that letter's header row.
	 */
	private Map<String, Integer> mapCharToPos = new HashMap<String, Integer>();

	public CCategoryAdapter(Context ctx)
	{
		super(ctx);
		mContext = ctx;
	}

	private String getCategory(IBaseDto obj)
	{
		// Takes the first character of the trimmed simple pinyin and upper-cases it; an empty
		// value or a non-letter gives "#". For example "zhang" gives "Z" and "3abc" gives "#".
		String catalog = obj.getSimplePY().trim();
		if (!TextUtils.isEmpty(catalog))
		{
			catalog = catalog.substring(0, 1);
		}
		else
		{
			catalog = "#";
		}

		if (!catalog.matches("[a-zA-Z]"))
		{
			catalog = "#";
		}
		return catalog.toUpperCase();
	}

	@Override
	public void setDataList(List<IBaseDto> lsData)
	{
		m_lsData.clear();
		String sLastCategory = "";
		for (int i = 0; i < lsData.size(); ++i)
		{
			if (!(lsData.get(i) instanceof CLabel))
			{
				String sCat = getCategory(lsData.get(i));
				if (sLastCategory.compareToIgnoreCase(sCat) != 0)
				{
					CLabel lbl = new CLabel();
					lbl.sLabel = sCat;
					// nId holds the item's index in the input list, not the header's row in
					// m_lsData.
					lbl.nId = i;
					m_lsData.add((IBaseDto) lbl);
					sLastCategory = sCat;
					// The header was just appended, so its row is the last index.
					mapCharToPos.put(sCat, m_lsData.size() - 1);
				}
			}

			m_lsData.add(lsData.get(i));
		}
	}

	@Override
	public Set<String> getMapCharToPos()
	{
		return this.mapCharToPos.keySet();
	}

	@Override
	public int getScrollByCat(String s)
	{
		Integer nPos = mapCharToPos.get(s);
		// Returns -1 when no header exists for the letter.
		return nPos != null ? nPos : -1;
	}

	@Override
	public int getItemViewType(int position)
	{
		IBaseDto obj = getItem(position);
		return obj.getObjBizType();
	}

	@Override
	public int getViewTypeCount()
	{
		// One more type than the base count, for the CLabel rows.
		return super.getViewTypeCount() + 1;// 多一个CLabel类型
	}
}
