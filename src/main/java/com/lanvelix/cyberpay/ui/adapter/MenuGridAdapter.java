/*
 * Supplies the cells of a menu grid from a range of XML menu elements taken from MenuState. Each
 * cell shows the element's title and icon and loads a network icon asynchronously through
 * ImageLoader with a MenuImageCallback. While MenuState.syncing is set, it hides the add cell and
 * the cell at hiddenPosition, and shows delete icons wired to MenuDeleteClickListener. moveItem
 * keeps the local list and MenuState in step when a cell is dragged. For urls of html type, the
 * cell reflects the update state returned by MenuConfig.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.ToastUtil;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * @describe GridView的适配器
 */
public final class MenuGridAdapter extends BaseAdapter
{
	// 当前绘制的菜单项位置
	private int position = 0;
	// 运行期所有的菜单项
	private List items = null;
	// 菜单项在配置中的起始序号
	private int startIndex = 0;
	/**
	 * Written both by getItemId and by MenuDeleteClickListener, so it holds whichever value was
	 * written last.
	 */
	int itemIndex = 0;
	// Activity的上下文信息
	private Context context = null;
	// 当前菜单项节点信息
	private Element currentElement = null;

	// 定义悬挂控件在gridview中的位置
	private int    hiddenPosition = GridView.INVALID_POSITION;
	int state = 0;
	
	/**
	 * 创建MenuGridView 适配器的构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param mStart
	 *            配置文件开始位置
	 * @param mEnd
	 *            配置文件结束位置
	 */
	public MenuGridAdapter(Context context, int mStart, int mEnd)
	{
		this.context = context;
		this.startIndex = mStart;

		// The range is loaded in the constructor, so the grid has items before it first asks for a
		// count.
		loadItems(mStart, mEnd);
	}

	private synchronized void showDownloadError(Element e)
	{
		// The toast text comes from the menu_download_false resource, with the element's title
		// attribute as its format argument.
		ToastUtil.showToastText(context, context.getString(R.string.menu_download_false, e.attributeValue("title")));
	}
	
	/**
	 * 设置悬挂控件在gridview中的位置
	 * @param hiddenPosition
	 */
	public final void setHiddenPosition(int hiddenPosition)
	{
		this.hiddenPosition = hiddenPosition;
		// The grid redraws at once, so while syncing is set the cell at the new position turns
		// invisible in getView.
		notifyDataSetChanged();
	}
	
	/**
	 * 加载GridViewItem安装URL和名称的范围加载
	 * 
	 * @param start
	 *            开始位置
	 * @param endIndex
	 *            结束位置
	 */
	public final void loadItems(int start, int endIndex)
	{
		LogUtils.logTagged("start=" + start, "endIndex=" + endIndex);
		// 如果 加载项目集合不为空清空
		if (null != items && items.size() > 0)
		{
			// The old list is emptied before the field is pointed at the range returned by
			// MenuState.
			items.clear();
		}
		// 安装配置文件中的选择项目加载到集合中
		items = MenuState.selectMenuRange(start, endIndex);
	}

	/**
	 * 移动GridViewItem
	 * 
	 * @param oldPos
	 *            起始位置
	 * @param newPos
	 *            结束位置
	 */
	public final void moveItem(int oldPos, int newPos)
	{
		// Nothing moves unless both positions are valid. The element is removed from the local
		// list and from MenuState at startIndex + oldPos + 1. It is then inserted at newPos
		// locally and at startIndex + newPos in MenuState. For example, with startIndex 4,
		// dragging from 2 to 0 removes at 7 and inserts at 4.
		LogUtils.logTagged("reorderItems", "\u5f00\u59cb\u4f4d\u7f6e=" + startIndex);
		LogUtils.logTagged("reorderItems", "oldPosition=" + oldPos + ",newPosition=" + newPos);
		// 位置有效时
		if (oldPos != GridView.INVALID_POSITION && newPos != GridView.INVALID_POSITION)
		{
			// 起始位置节点
			Element dragItem = (Element) items.get(oldPos);
			// 结束位置节点
			Element dropItem = (Element) items.get(newPos);

			LogUtils.logTagged("reorderItems", "temp.name=" + dragItem.attributeValue("title"));
			LogUtils.logTagged("reorderItems", "move.name=" + dropItem.attributeValue("title"));
			// 从集合中移除
			items.remove(oldPos);
			// 显示总体传值
			LogUtils.logTagged("reorderItems", "\u603b\u7d22\u5f15=" + (startIndex + oldPos + 1));
			// 从MemuState中移除
			MenuState.removeMenuAt(startIndex + oldPos + 1);
			// 当结束位置有效
			if (newPos != GridView.INVALID_POSITION)
			{
				// 将移动的节点添加到新位置
				items.add(newPos, dragItem);
				MenuState.insertMenu(startIndex + newPos, dragItem);
			}
		}
	}

	/**
	 * 获取显示项个数.
	 * 
	 * @return 返回GridView显示项个数
	 */
	@Override
	public final int getCount()
	{
		return null != items ? items.size() : 0;
	}

	/**
	 * 返回项位置的节点信息.
	 * 
	 * @param position
	 *            选择项位置
	 * @return 返回Node类型值，此处为Element
	 */
	@Override
	public final Object getItem(int position)
	{
		// Each item is returned as a dom4j Node. A null list gives null.
		return null != items ? (Node) items.get(position) : null;
	}

	/**
	 * 返回项在配置中的序号.
	 * 
	 * @param position
	 *            选择项位置
	 * @return 起始序号加上位置
	 */
	@Override
	public final long getItemId(int position)
	{
		// Besides returning startIndex + position (6 for start 4 and position 2), this also stores
		// that value in itemIndex.
		itemIndex = startIndex + position;
		return itemIndex;
	}

	/**
	 * GridView适配器加载方法
	 * 
	 * @param position
	 *            当前位置
	 * @param convertView
	 *            重复利用View 数组
	 * @param parent
	 *            父Group 父节点
	 * @return 返回View 类型
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{		
		// position and currentElement are kept in fields. This call later uses them to build the
		// delete icon's tag and to read the element's attributes.
		this.position = position;

		// 获取当前节点信息
		this.currentElement = (Element) items.get(position);		
		// 获取菜单布局
		View menuItemLayout = LinearLayout.inflate(context, R.layout.single_gridview, null);
		// 取得菜单图标控件
		ImageView menu_icon_view = (ImageView) menuItemLayout.findViewById(R.id.menu_icon);

		// 取得菜单更新标识图标
		ImageView update_icon_view = (ImageView) menuItemLayout.findViewById(R.id.menu_update_icon);
		// 取得菜单项名称控件
		TextView menu_title_view = (TextView) menuItemLayout.findViewById(R.id.menu_name);
		
		//取得菜单删除图标
		ImageView menu_icon_delete = (ImageView)menuItemLayout.findViewById(R.id.menu_icon_delete);
		
		// 为菜单名称文本框赋值
		menu_title_view.setText(this.currentElement.attributeValue("title"));
		// 从配置文件中取得菜单图标文件名
		String iconName = this.currentElement.attributeValue("icon");
		// 将图标名文件名转换为对应R.drawable.文件id
		int resId = StringUtils.getResourceId(this.context, iconName, "drawable");
		// 找到对应的id时为菜单图标控件赋值，
		if (0 != resId)
		{
			// A zero id leaves the icon as inflated. Any other id sets a local icon, which a
			// network bitmap may replace below.
			menu_icon_view.setImageResource(resId);
		}
		//加载网络菜单图标，取消之前的【添加】图标取法，直接取服务器上的png图标
		if (!"add".equals(this.currentElement.attributeValue("id")))
		{
			// The URL is menuIconUrl, then the icon name, then a fixed suffix; for icon "pay" it
			// is menuIconUrl + "pay_ANDROID_HOME_S.png". The add cell keeps only its local icon.
			String iconImgUrl = AppConstants.menuIconUrl + iconName + "_ANDROID_HOME_S.png";
			// The URL also becomes the ImageView's tag, so MenuImageCallback can find this view by
			// it when the download finishes.
			menu_icon_view.setTag(iconImgUrl);
			Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconImgUrl, 
					AppConstants.clientImageUrl, new MenuImageCallback(
					this, menuItemLayout));
			// A bitmap that is already available is set at once; otherwise the image arrives later
			// through the callback.
			if (null != bitmap)
			{
				menu_icon_view.setImageBitmap(bitmap);
			}
		}

		if (MenuState.syncing)
		{
			if ("add".equals(this.currentElement.attributeValue("id")))
			{
				menuItemLayout.setVisibility(View.INVISIBLE);

			}
			else
			{
				if (position == hiddenPosition)
				{
					menuItemLayout.setVisibility(View.INVISIBLE);
				}
				else
				{
					// Only elements whose allowDelete attribute is "1" show the delete icon; all
					// others have it removed from layout.
					if ("1".equals(this.currentElement.attributeValue("allowDelete")))
					{
						menu_icon_delete.setVisibility(View.VISIBLE);
						// The tag and click listener are set only while MenuState.overlayShown is
						// false. Otherwise the icon is visible but gets neither here.
						if (!MenuState.overlayShown)
						{
							// The tag is the configuration index as a string, for example "6" for
							// startIndex 4 at position 2. MenuDeleteClickListener parses it back.
							menu_icon_delete.setTag("" + (startIndex + this.position));
							menu_icon_delete.setOnClickListener(new MenuDeleteClickListener(
									this));
						}
					}
					else
					{
						menu_icon_delete.setVisibility(View.GONE);
					}
					
				}
				
			}
		}	
		else
		{
			// Outside syncing, every cell's delete icon is invisible but still takes its space.
			menu_icon_delete.setVisibility(View.INVISIBLE);
		}
		
		//菜单下载进度条
		ProgressBar progressBar = (ProgressBar) menuItemLayout.findViewById(R.id.menu_update_pro);
		
		String url = this.currentElement.attributeValue("url");
		if(!TextUtils.isEmpty(url))
		{
			// The url is split on "|", so "html|index" gives "html" and "index". A url without "|"
			// yields one part and skips the update handling, leaving both indicators as inflated.
			String[] tmpUrl = url.trim().split("\\|");
			// 只有代办h5类型的菜单提示更新标志,其它类型的菜单不更新
			if (tmpUrl.length > 1)
			{
				if("html".equals(tmpUrl[0]))
				{
					// The second update field picks the display. "r" shows the update mark; "i"
					// shows the progress bar and the updating text; "d" shows neither; "f" shows
					// the mark and reports the failure. Any other value, or null info, changes
					// nothing.
					String[] infos = MenuConfig.getUpdateFields(this.currentElement);
					
					if(null != infos && "r".equals(infos[1]))
					{
						update_icon_view.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						menu_title_view.setText(this.currentElement.attributeValue("title"));
					}
					else if(null != infos && "i".equals(infos[1]))
					{
						update_icon_view.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						menu_title_view.setText(R.string.menu_updating);
					}
					else if(null != infos && "d".equals(infos[1]))
					{
						update_icon_view.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						menu_title_view.setText(this.currentElement.attributeValue("title"));
					}
					else if (null != infos && "f".equals(infos[1]))
					{
						update_icon_view.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						menu_title_view.setText(this.currentElement.attributeValue("title"));
						// _downLoadFlag is set back to "0" after the toast, so a flagged failure
						// is reported once rather than on every redraw.
						if(("1").equals(this.currentElement.attributeValue("_downLoadFlag")))
						{
							showDownloadError(this.currentElement);
							this.currentElement.addAttribute("_downLoadFlag", "0");
						}
						
					}

				}
			}
		}
		else
		{
			// 更新标识为空，设置不显示更新标识和进度条
			update_icon_view.setVisibility(View.GONE);
			// With an empty url, both the update mark and the progress bar are hidden.
			progressBar.setVisibility(View.GONE);
			
			menu_title_view.setText(this.currentElement.attributeValue("title"));
			
		}
		return menuItemLayout;

	}

}
