/*
 * A ListView adapter that shows its own items and, optionally, a child adapter's items, joined
 * into one position range with the parent's items either first or last. Selection state lives in
 * three id sets: already-selected ids, ids being selected and disabled ids. The child gets its own
 * copies of these sets and the flags when createChildAdapter runs, so later addSelect,
 * removeSelect and setParams calls on the parent do not reach the child. setDecorator does reach
 * the child. getView asks SelectViewCreatorFactory for the creator for each item's biz type and
 * wraps every non-label row with the decorator. It then sets the checkbox drawable and checked
 * state from the id sets.
 */
package com.elretor.module.selectperson.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elretor.R;
import com.elretor.base.ISelectViewCreator;
import com.elretor.dto.IBaseDto;
import com.elretor.module.selectperson.view.CSelectItemView;
import com.elretor.module.selectperson.view.IDecoratorView;
import com.elretor.module.selectperson.view.IListViewItemDecorator;
import com.elretor.module.selectperson.viewcreator.SelectViewCreatorFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CNonCategoryAdapter extends BaseAdapter
{
	protected Context mContext = null;
	protected IListViewItemDecorator decorator = null;

	protected ArrayList<IBaseDto> m_lsData = new ArrayList<IBaseDto>();
	// 已经选过了的群成员，只允许添加不允许删除
	protected Set<Long> m_stSelectedIds = new LinkedHashSet<Long>();
	// 正在选择的已选群成员
	protected Set<Long> m_stSelectingIds = new LinkedHashSet<Long>();
	// 不能选择的群成员
	protected Set<Long> m_stDisabledIds = new LinkedHashSet<Long>();

	// 能否多选
	protected boolean m_bMultiSelect = false;
	// 能否反选，如果不能反选，那么已选列表中的item是checked + disable的，否则是checked的
	protected boolean m_bAllowUnSelect = false;

	/**
	 * Set only by createChildAdapter; it decides whether the parent's rows come before or after
	 * the child's.
	 */
	private boolean m_bParentShowFirst = true;

	protected CNonCategoryAdapter childAdt = null;

	public CNonCategoryAdapter(Context ctx)
	{
		super();
		mContext = ctx;
	}

	public CNonCategoryAdapter getChildAdapter()
	{
		return this.childAdt;
	}

	public void createChildAdapter(List<IBaseDto> lsData, boolean bCategory, boolean bParentShowFirst)
	{
		m_bParentShowFirst = bParentShowFirst;

		if (bCategory)
		{
			childAdt = new CCategoryAdapter(mContext);
		}
		else
		{
			childAdt = new CNonCategoryAdapter(mContext);
		}

		childAdt.setDataList(lsData);
		// The child receives copies made by setParams, not shared sets.
		childAdt.setParams(m_bMultiSelect, m_bAllowUnSelect, m_stSelectedIds, m_stSelectingIds, m_stDisabledIds);
		childAdt.setDecorator(decorator);// 儿子拥有图标加装器
	}

	public void setParams(boolean bMultiSelect, boolean bAllowUnSelect, Set<Long> stSelectedIds, Set<Long> stSelectingIds, Set<Long> stDisabled)
	{
		m_bMultiSelect = bMultiSelect;
		m_bAllowUnSelect = bAllowUnSelect;
		// The selected and selecting sets are replaced, but disabled ids are only added, so
		// repeated calls build up disabled ids.
		m_stSelectedIds.clear();
		if (stSelectedIds != null)
		{
			m_stSelectedIds.addAll(stSelectedIds);
		}
		m_stSelectingIds.clear();
		if (stSelectingIds != null)
		{
			m_stSelectingIds.addAll(stSelectingIds);
		}
		if (stDisabled != null)
		{
			m_stDisabledIds.addAll(stDisabled);
		}
	}

	public void clearSelectIds()
	{
		// Already-selected ids survive a clear unless unselecting is allowed; ids being selected
		// are always cleared.
		if (m_bAllowUnSelect)
		{
			m_stSelectedIds.clear();
		}
		m_stSelectingIds.clear();
	}

	public void addSelect(Long lId)
	{
		m_stSelectingIds.add(lId);
	}

	public void removeSelect(Long lId)
	{
		if (m_bAllowUnSelect)
		{
			m_stSelectedIds.remove(lId);
		}
		m_stSelectingIds.remove(lId);
	}

	public void setDecorator(IListViewItemDecorator dcrt)
	{
		decorator = dcrt;// 父亲和儿子都有图标加装器
		if (childAdt != null)
		{
			childAdt.setDecorator(dcrt);
		}
	}

	// CCategoryAdapter中重写，其mapCharToPos记录#，A-Z与m_lsData中位置,用于索引选中对象
	public void setDataList(List<IBaseDto> lsData)
	{

		m_lsData.clear();
		if (lsData != null)
		{
			m_lsData.addAll(lsData);
		}
	}

	// 只有在儿子适配器为CCategoryAdapter时才有索引
	public Set<String> getMapCharToPos()
	{
		// Only a CCategoryAdapter child has a letter index; otherwise this returns null.
		if (childAdt != null && childAdt instanceof CCategoryAdapter)
		{
			return childAdt.getMapCharToPos();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Appends without clearing, unlike setDataList.
	 */
	public void addData2s(List<IBaseDto> lsData)
	{
		m_lsData.addAll(lsData);
	}

	public int getScrollByCat(String s)
	{
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Labels and disabled ids make some rows unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		boolean bRet = false;

		// Own rows are enabled unless they are null, of type 50, or a disabled id; child rows are
		// delegated after the position is shifted into the child's range.
		if (this.isMyObj(position))
		{
			IBaseDto dto = getItem(position);
			if (dto != null && dto.getObjBizType() != 50 && !m_stDisabledIds.contains(dto.getId()))
			{
				bRet = true;
			}
		}
		else
		{
			if (childAdt != null)
			{
				int nPos = position;
				if (m_bParentShowFirst)
				{
					nPos -= m_lsData.size();
				}

				bRet = childAdt.isEnabled(nPos);
			}
		}

		return bRet;
	}

	public boolean isMyObj(int position)
	{
		boolean bRet = false;
		// With the parent first its rows are [0, own size); otherwise they follow the child's rows
		// and run from the child's count up to the total count.
		if (m_bParentShowFirst)
		{
			if (position >= 0 && position < m_lsData.size())
			{
				bRet = true;
			}
		}
		else if (childAdt != null)
		{
			if (position >= childAdt.getCount() && position < getCount())
			{
				bRet = true;
			}
		}
		return bRet;
	}

	@Override
	public int getItemViewType(int position)
	{
		IBaseDto obj = getItem(position);
		return obj == null ? -1 : obj.getObjBizType();
	}

	@Override
	public int getViewTypeCount()
	{
		return SelectViewCreatorFactory.getTypeCount() + 1;
	}

	@Override
	public int getCount()
	{
		int nCnt = m_lsData.size();
		if (childAdt != null)
		{
			nCnt += childAdt.getCount();
		}
		return nCnt;
	}

	@Override
	public IBaseDto getItem(int position)
	{
		IBaseDto dto = null;
		if (childAdt == null)
		{
			if (position < m_lsData.size())
			{
				dto = m_lsData.get(position);
			}
		}
		else
		{
			// With 3 own items first and a child of 5, position 4 maps to child position 1. With
			// the parent last, position 6 maps to m_lsData index 1. Positions outside the range
			// give null.
			if (m_bParentShowFirst)
			{
				if (position >= 0 && position < m_lsData.size())
				{
					dto = m_lsData.get(position);
				}
				else if (position >= m_lsData.size() && position < getCount())
				{
					dto = childAdt.getItem(position - m_lsData.size());
				}
			}
			else
			{
				if (position >= 0 && position < childAdt.getCount())
				{
					dto = childAdt.getItem(position);
				}
				else if (position >= childAdt.getCount() && position < getCount())
				{
					dto = m_lsData.get(position - childAdt.getCount());
				}
			}
		}

		return dto;
	}

	@Override
	public long getItemId(int position)
	{
		return (getItem(position).getId());
	}

	private void refreshItemStatus(View v, IBaseDto obj)
	{
		// Disabled rows get the disabled checkbox drawable. Already-selected rows that cannot be
		// unselected also get it but stay enabled. Other rows get the normal selector.
		boolean bDisabled = m_stDisabledIds.contains(obj.getId());
		boolean bCheck = m_stSelectingIds.contains(obj.getId()) || m_stSelectedIds.contains(obj.getId());

		if (v instanceof CSelectItemView)
		{
			if (bDisabled == true)
			{
				((CSelectItemView) v).setCheckBoxBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_contact_select_disable));
				((CSelectItemView) v).setChecked(bCheck);
			}
			else
			{
				if (m_stSelectedIds.contains(obj.getId()) && !m_bAllowUnSelect)
				{
					((CSelectItemView) v).setCheckBoxBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_contact_select_disable));
				}
				else
				{
					((CSelectItemView) v).setCheckBoxBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.contact_checkbox_btn_selector));
				}
				((CSelectItemView) v).setChecked(bCheck);
			}
		}

		v.setEnabled(bDisabled ? false : true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IBaseDto obj = getItem(position);
		
		View view = null;
		
		if (obj != null)
		{
			int nType = obj.getObjBizType();
			ISelectViewCreator isvc = SelectViewCreatorFactory.getInst().getViewCreator(nType);

			if (convertView == null)
			{
				view = isvc.createListViewItem(mContext, obj);

				// 分类标签不加装饰
				if (nType != 50)
				{
					if (decorator != null)
					{
						view = decorator.decorate(null, view);
						view.setTag(nType);
					}
				}

				refreshItemStatus(view, obj);
			}
			else
			{
				view = convertView;

				if (view instanceof IDecoratorView)
				{
					// When the type matches, the inner view is refilled; otherwise a new inner
					// view is created and set into the same decorator.
					if ((Integer) ((IDecoratorView) view).getMyTag() == nType)
					{
						isvc.setViewData(((IDecoratorView) view).getRealView(), obj);
					}
					else
					{
						View v = isvc.createListViewItem(mContext, obj);
						((IDecoratorView) view).setRealView(v);
						view.setTag(nType);
					}

					refreshItemStatus(view, obj);
				}
				else
				{
					// Undecorated recycled views, such as labels, get new data and a check-state
					// refresh.
					isvc.setViewData(view, obj);
					refreshItemStatus(view, obj);
				}
			}
		}

		return view;
	}
}
