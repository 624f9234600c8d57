/*
 * Renders a list of group chat messages as list rows. Message direction picks a left or right row
 * layout, and the attachment a message carries picks a content block: text, image, audio,
 * location, file or video. getView drives each bind: it reuses or rebuilds a ViewHolder keyed by a
 * packed view type, decides from the gap to the previous message whether to show a time header,
 * then hands off to one tryShow method per content kind. Recalled messages, new-message markers
 * and group system notices instead collapse the row through initView and show a single notice
 * line. Transfer state comes from the message's status string plus progress from
 * FileTransferManager, DownloadManager or small position files stored next to the local file.
 */
package com.elretor.module.chatrecord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elretor.R;
import com.elretor.base.ImageCache;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.common.Progress;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.Emotion;
import com.elretor.uidata.CShowNodeMessega;
import com.elretor.util.DownloadManager;
import com.elretor.util.Functions;
import com.elretor.util.AppUtils;
import com.elretor.util.GroupSystemNoticeUtil;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.StreamTool;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.TextFormater;
import com.elretor.view.CircleProgressView;
import com.elretor.view.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.List;

/**
 * 群聊消息适配器
 * 
 * 
 */
public class GroupChatRecordAdapter extends BaseAdapter {
	/**
	 * Activity used to inflate layouts, read string and display resources, and size audio bubbles
	 * from the screen width.
	 */
	private Activity context;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, so the caller's later edits show up here once the
	 * adapter is notified.
	 */
	private List<CShowNodeMessega> mData;
	/**
	 * Gap in milliseconds (3 * 60 * 1000 = 180000) between two adjacent messages above which a row
	 * shows its own time header.
	 */
	private static final long space_time = 3 * 60 * 1000;// 3分钟
	/**
	 * Transfer manager fetched once from the app; getProgress and isFileExists query it for file
	 * and video rows.
	 */
	private FileTransferManager fileManager;

	public GroupChatRecordAdapter(Activity context, List<CShowNodeMessega> data, int groupId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		fileManager = IMOApp.getApp().getFileTransferManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws nothing instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null, which getItemViewType maps to -1 and getView answers
		// by returning whatever convertView it was given.
		return (mData != null && position < mData.size()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Packs three fields into one int, one byte each: recall flag in bits 0-7, direction in bits
	 * 8-15, group notice in bits 16-23. For example recall 0, direction 2 and notice 1 give 0 |
	 * 0x200 | 0x10000 = 0x10200. getViewHolder reads the direction byte back out, and getView
	 * compares the whole value to decide whether a recycled row fits. Only the low byte of each
	 * field survives the mask.
	 */
	@Override
	public int getItemViewType(int position) {

		CShowNodeMessega map = (CShowNodeMessega) getItem(position);
		if (map == null) {
			return -1;
		} else {
			int groupNotice = map.getGroupNotice();
			int msg_recall = map.getMessage().getReCallFlag();
			int direction = map.getDirection(); // 1 发出 2 接收
			return (msg_recall & 0xFF) | (((direction & 0xFF) << 8) | (((groupNotice & 0xFF) << 16)));
		}
	}

	/**
	 * Binds one message: reuse or rebuild the row, set the time header, then branch on recall
	 * flag, message type and attachments. Each branch resets the visibility of views it may have
	 * shown before, because rows are recycled across messages of other kinds.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CShowNodeMessega map = (CShowNodeMessega) getItem(position);
		if (map != null) {
			ViewHolder viewHolder = null;
			int viewType = getItemViewType(position);
			// A fresh row is inflated, and so is a recycled one built for a different packed type.
			// A holder is reused only when its viewType matches exactly, so a change of direction
			// or recall state never reuses mismatched child views.
			if (convertView == null) {
				convertView = getConvertView(map.getDirection());
				viewHolder = getViewHolder(viewType, convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				if (viewHolder.viewType != viewType) {
					convertView = getConvertView(map.getDirection());
					viewHolder = getViewHolder(viewType, convertView);
				}
			}
			String msg = map.getFullmsg();
			if (!TextUtils.isEmpty(msg)) {
				// A big built-in emotion arrives as text. Giving the message a non-null image
				// makes hasImage true below, so the image branch and its GifView handle it.
				int gifIndex = Emotion.isBigEmotion(msg);
				if (gifIndex > -1) {
					if (map.getImage() == null) {
						map.setImage("xx.gif");
					}
				}
			}

			// The GIF view is hidden for every row up front; only tryShowImageMsg turns it back
			// on.
			viewHolder.gifImg.destroyDrawingCache();
			viewHolder.gifImg.setVisibility(View.GONE);
			boolean isShow = false;

			if (position == 0) {
				isShow = true;
			}

			// A header shows when this message is more than space_time away from the previous one
			// in either direction. A type 17 row is skipped, and the row before it is compared
			// instead. Example: previous 10:00:00 and this 10:03:30 differ by 210000 ms, which is
			// more than 180000, so the header shows.
			if (position > 0) {
				CShowNodeMessega mapTmp = (CShowNodeMessega) getItem(position - 1);
				if (mapTmp != null) {
					if (mapTmp.getType() == 17 && position >= 2) {
						mapTmp = (CShowNodeMessega) getItem(position - 2);
					}
					if (mapTmp != null) {
						try {
							long d1 = AppUtils.parseDateTime(map.getDate() + " " + map.getTime());
							long d2 = AppUtils.parseDateTime(mapTmp.getDate() + " " + mapTmp.getTime());
							if (d1 - d2 > space_time || d2 - d1 > space_time) {
								isShow = true;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (isShow) {
				String showData = Functions.formatShowDateForDialogue(map.getDate());
				viewHolder.time.setVisibility(View.VISIBLE);
				// Only the first five characters of the time string are shown, and the date part
				// is added only when the formatter returns a non-empty string.
				String showTime = map.getTime().substring(0, 5);
				if (showData.equals("")) {
					viewHolder.time.setText(showTime);
				} else {
					viewHolder.time.setText(showData + " " + showTime);
				}
			} else {
				viewHolder.time.setVisibility(View.GONE);
			}
			msg = map.getFullmsg();
			// A recall flag of 1 replaces the whole row with a one-line notice. The recall event
			// fires with the message GUID on every bind of such a row, and any exception from it
			// is printed and ignored.
			if (map.getMessage().getReCallFlag() == 1) { // 撤回消息
				initView(viewHolder);

				String msgGuid = map.getMsgGUid();
				try {
					IMOApp.getApp().getQGroupMsgManager().recallEvent.invoke(msgGuid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Direction 2 is a received message, so its notice is prefixed with the sender
				// name when one is known; sent messages use the self-recall text.
				boolean is_from = map.getDirection() == 2 ? true : false;
				if (is_from) {
					msg = context.getResources().getString(R.string.other_recall_msg_notice);
					if (!TextUtils.isEmpty(map.getFromName())) {
						msg = map.getFromName() + msg;
					}
				} else {
					msg = context.getResources().getString(R.string.self_recall_msg_notice);
				}

				viewHolder.system_group_msg.setText(msg);
				viewHolder.system_group_msg.setVisibility(View.VISIBLE);
			} else {

				// Normal rows re-show the main content container that initView may have hidden
				// while this recycled row held a notice. The type 17 and type 10 branches hide it
				// again by calling initView.
				viewHolder.RelativeLayoutAlignRight.setVisibility(View.VISIBLE);
				if (viewHolder.newMsgHit != null) {
					viewHolder.newMsgHit.setVisibility(View.GONE);
				}
				if (viewHolder.system_group_msg != null) {
					viewHolder.system_group_msg.setVisibility(View.GONE);
				}

				if (map.getType() == 17) { // 新消息提示

					initView(viewHolder);

					viewHolder.time.setVisibility(View.GONE); // 组遮挡要在initView之后
					viewHolder.newMsgHit.setVisibility(View.VISIBLE);

				} else if (map.getType() == 10) { // 群系统通知
					// The notice body is converted from JSON to display text. An empty result
					// hides both the notice and the time, so the row collapses to nothing.
					msg = GroupSystemNoticeUtil.groupJsonToMessage(msg);
					initView(viewHolder);
					if (TextUtils.isEmpty(msg)) {
						viewHolder.system_group_msg.setVisibility(View.GONE);
						viewHolder.time.setVisibility(View.GONE);
					} else {
						if (isShow) {
							viewHolder.time.setVisibility(View.VISIBLE);
						} else {
							viewHolder.time.setVisibility(View.GONE);
						}
						viewHolder.system_group_msg.setText(msg);
						viewHolder.system_group_msg.setVisibility(View.VISIBLE);
					}
				} else {
					// Only received rows show the sender name; a missing name shows a loading
					// label until the name is known.
					if (viewHolder.name != null) {
						if (map.getDirection() == 1) {
							viewHolder.name.setVisibility(View.GONE);
						} else {
							viewHolder.name.setVisibility(View.VISIBLE);
							if (TextUtils.isEmpty(map.getFromName())) {
								viewHolder.name.setText("加载中...");
							} else {
								viewHolder.name.setText(map.getFromName());
							}
							TextPaint tp = viewHolder.name.getPaint();
							tp.setFakeBoldText(true);
						}
					}

					// The avatar view is cleared before loading so a recycled row never keeps the
					// previous sender's face. No avatar is requested when the sender uid is -1.
					Bitmap bitmap = null;
					if (viewHolder.head != null) {
						viewHolder.head.setVisibility(View.VISIBLE);
						viewHolder.head.setImageBitmap(null);
					}
					if (map.getFromUid() != -1) {
						bitmap = getUserHeadPic(map.getFromUid(), map.getFromCid());
					}
					if (bitmap != null) {
						Integer status = 1;
						if (status != null && status != 0) {
							Integer errorId = -3487030;
							ImageUtil.setFaceImgWithState(viewHolder.head, bitmap, 1, errorId);
						} else {
							Integer errorId = -3487030;
							ImageUtil.setFaceImgWithState(viewHolder.head, bitmap, 0, errorId);
						}
					} else {
						if (bitmap != null) {
							Integer errorId = -3487030;
							ImageUtil.setFaceImgWithState(viewHolder.head, bitmap, 1, errorId);
						}
					}
					// Each flag only tests a field for null. When several are set, the chain below
					// picks one in order: image first, then audio, location, file, video. So a
					// message with both an image and audio renders as an image.
					boolean hasAudio = map.getAudio() != null;
					boolean hasImage = map.getImage() != null;
					boolean hasLocation = map.getLocation() != null;
					boolean hasFile = map.getFile() != null;
					boolean hasVideo = map.getVideo() != null;

					// Location bubbles use their own background drawable. A direction other than 1
					// or 2 keeps whatever background the recycled row had.
					if (hasLocation) {
						switch (map.getDirection()) {
						case 1: // 发出信息
							viewHolder.llMsgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_r);
							break;
						case 2: // 接受信息
							viewHolder.llMsgContent.setBackgroundResource(R.drawable.dialogue_loc_msg_bg_l);
							break;
						default:
							break;
						}
					} else {
						switch (map.getDirection()) {
						case 1: // 发出信息
							viewHolder.llMsgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_r);
							break;
						case 2: // 接受信息
							viewHolder.llMsgContent.setBackgroundResource(R.drawable.dialogue_msg_bg_l);
							break;
						default:
							break;
						}
					}

					// No attachment means a plain text message, so every attachment block is
					// hidden before the text view is filled.
					if (!hasAudio && !hasImage && !hasLocation && !hasFile && !hasVideo) {
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.GONE);
						}

						if (viewHolder.audioRePlay != null) {

							viewHolder.audioRePlay.setVisibility(View.GONE);
						}

						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.GONE);
						}

						if (viewHolder.image != null) {
							viewHolder.image.setVisibility(View.GONE);
						}
						if (viewHolder.ll_file != null) {
							viewHolder.ll_file.setVisibility(View.GONE);
						}
						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.GONE);
						}
						if (viewHolder.layout_video != null) {
							viewHolder.layout_video.setVisibility(View.GONE);
						}

						viewHolder.text.setVisibility(View.VISIBLE);
						tryShowTextMsg(viewHolder.text, viewHolder.status, map, position);
					} else if (hasImage) {
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.GONE);
						}

						if (viewHolder.audioRePlay != null) {

							viewHolder.audioRePlay.setVisibility(View.GONE);
						}

						if (viewHolder.text != null) {
							viewHolder.text.setVisibility(View.GONE);
						}
						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.GONE);
						}
						if (viewHolder.ll_file != null) {
							viewHolder.ll_file.setVisibility(View.GONE);
						}
						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.GONE);
						}
						if (viewHolder.layout_video != null) {
							viewHolder.layout_video.setVisibility(View.GONE);
						}

						viewHolder.image.setVisibility(View.VISIBLE);

						tryShowImageMsg(viewHolder, viewHolder.status, viewHolder.image, viewHolder.sImgPath, viewHolder.size, map, position);
					} else if (hasAudio) {
						if (viewHolder.text != null) {
							viewHolder.text.setVisibility(View.GONE);
						}
						if (viewHolder.image != null) {
							viewHolder.image.setVisibility(View.GONE);
						}
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.VISIBLE);
						}
						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.VISIBLE);
						}
						if (viewHolder.ll_file != null) {
							viewHolder.ll_file.setVisibility(View.GONE);
						}
						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.GONE);
						}
						if (viewHolder.layout_video != null) {
							viewHolder.layout_video.setVisibility(View.GONE);
						}
						tryShowAudioMsg(map.getDirection(), viewHolder.status, viewHolder.player, viewHolder.head, viewHolder.duration, viewHolder.audio, map, viewHolder);
					} else if (hasLocation) {
						if (viewHolder.text != null) {
							viewHolder.text.setVisibility(View.GONE);
						}
						if (viewHolder.audioRePlay != null) {
							viewHolder.audioRePlay.setVisibility(View.GONE);
						}
						if (viewHolder.image != null) {
							viewHolder.image.setVisibility(View.GONE);
						}
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.GONE);
						}
						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.GONE);
						}
						if (viewHolder.ll_file != null) {
							viewHolder.ll_file.setVisibility(View.GONE);
						}
						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.VISIBLE);
						}
						if (viewHolder.layout_video != null) {
							viewHolder.layout_video.setVisibility(View.GONE);
						}
						tryShowLocationMsg(viewHolder, map);
					} else if (hasFile) {
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.GONE);
						}

						if (viewHolder.audioRePlay != null) {
							viewHolder.audioRePlay.setVisibility(View.GONE);
						}
						if (viewHolder.text != null) {
							viewHolder.text.setVisibility(View.GONE);
						}

						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.GONE);
						}
						if (viewHolder.image != null) {
							viewHolder.image.setVisibility(View.GONE);
						}
						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.VISIBLE);
						}
						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.GONE);
						}
						if (viewHolder.layout_video != null) {
							viewHolder.layout_video.setVisibility(View.GONE);
						}
						tryShowFileMsg(viewHolder, map);
					} else if (hasVideo) {
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.GONE);
						}
						if (viewHolder.audioRePlay != null) {
							viewHolder.audioRePlay.setVisibility(View.GONE);
						}
						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.GONE);
						}
						if (viewHolder.text != null) {
							viewHolder.text.setVisibility(View.GONE);
						}
						if (viewHolder.image != null) {
							viewHolder.image.setVisibility(View.GONE);
						}
						if (viewHolder.ll_file != null) {
							viewHolder.ll_file.setVisibility(View.GONE);
						}
						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.GONE);
						}

						tryShowVideoMsg(viewHolder, map, convertView);
					} else {
						if (viewHolder.audio != null) {
							viewHolder.audio.setVisibility(View.VISIBLE);
						}
						if (viewHolder.text != null) {
							viewHolder.text.setVisibility(View.GONE);
						}
						if (viewHolder.image != null) {
							viewHolder.image.setVisibility(View.GONE);
						}
						if (viewHolder.ll_file != null) {
							viewHolder.ll_file.setVisibility(View.GONE);
						}
						if (viewHolder.duration != null) {
							viewHolder.duration.setVisibility(View.VISIBLE);
						}

						if (viewHolder.llLocation != null) {
							viewHolder.llLocation.setVisibility(View.GONE);
						}
						if (viewHolder.layout_video != null) {
							viewHolder.layout_video.setVisibility(View.GONE);
						}
						tryShowAudioMsg(map.getDirection(), viewHolder.status, viewHolder.player, viewHolder.head, viewHolder.duration, viewHolder.audio, map, viewHolder);
					}
					// The failure label is hidden for every row that is not a notice.
					if (viewHolder.fail != null) {
						viewHolder.fail.setVisibility(View.GONE);
					}
					tryShowCompatible(viewHolder.compatible, map);
				}
			}
		}
		return convertView;
	}

	/**
	 * Direction 2 (received) inflates the left-aligned group layout; any other value inflates the
	 * right-aligned layout. A null parent means the root's layout attributes are not resolved
	 * against the list.
	 */
	private View getConvertView(int diretion) {
		View convertView;
		if (diretion == 2) {
			convertView = mInflater.inflate(R.layout.group_dialogue_list_iteml, null);
		} else {
			convertView = mInflater.inflate(R.layout.dialogue_list_itemr, null);
		}
		return convertView;
	}

	/**
	 * 根据不同的view type创建ViewHolder并绑定控件
	 * 
	 * @param type
	 * @param convertView
	 * @return
	 */
	private ViewHolder getViewHolder(int type, View convertView) {
		// The direction byte of the packed type picks which container id holds the bubble: 1 uses
		// msg_content and 2 uses msg_content_all; any other value leaves llMsgContent null. Views
		// missing from the inflated layout come back null, which is why getView checks most fields
		// before use.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.viewType = type;

		switch ((type & 0xFF00) >> 8) {
		case 0x01:
			viewHolder.llMsgContent = (LinearLayout) convertView.findViewById(R.id.msg_content);
			break;
		case 0x02:
			viewHolder.llMsgContent = (LinearLayout) convertView.findViewById(R.id.msg_content_all);
			break;
		default:
			break;
		}

		viewHolder.duration = ((TextView) convertView.findViewById(R.id.tv_duration));
		viewHolder.RelativeLayoutAlignRight = convertView.findViewById(R.id.RelativeLayoutAlignRight);
		viewHolder.audio = (RelativeLayout) convertView.findViewById(R.id.msg_audio);
		viewHolder.image = (FrameLayout) convertView.findViewById(R.id.msg_pic);
		viewHolder.size = ((TextView) convertView.findViewById(R.id.tv_image_size));
		viewHolder.name = (TextView) convertView.findViewById(R.id.tv_msg_name);
		viewHolder.time = ((TextView) convertView.findViewById(R.id.tv_time));
		viewHolder.compatible = ((TextView) convertView.findViewById(R.id.tv_compatible));
		viewHolder.gifImg = (GifView) convertView.findViewById(R.id.gif_pic);
		viewHolder.system_group_msg = ((TextView) convertView.findViewById(R.id.tv_system_group_msg));
		viewHolder.newMsgHit = (FrameLayout) convertView.findViewById(R.id.newMsgHit);

		viewHolder.ll_file = ((LinearLayout) convertView.findViewById(R.id.ll_file));
		viewHolder.llLocation = (LinearLayout) convertView.findViewById(R.id.ll_msg_location);

		if (viewHolder.system_group_msg != null) {
			viewHolder.system_group_msg.setVisibility(View.GONE);
		}

		if (viewHolder.newMsgHit != null) {
			viewHolder.newMsgHit.setVisibility(View.GONE);
		}

		viewHolder.head = ((ImageView) convertView.findViewById(R.id.iv_head));
		viewHolder.player = ((ImageView) convertView.findViewById(R.id.iv_player));
		viewHolder.status = ((ImageView) convertView.findViewById(R.id.iv_status));
		viewHolder.text = ((TextView) convertView.findViewById(R.id.tv_msg));
		viewHolder.fail = ((TextView) convertView.findViewById(R.id.tv_failure));
		viewHolder.pic = ((ImageView) convertView.findViewById(R.id.iv_pic));
		viewHolder.pause_audio_layout = convertView.findViewById(R.id.pause_audio_layout);
		viewHolder.pause_audio_img = (ImageView) convertView.findViewById(R.id.pause_audio_img);
		viewHolder.audioProgressBar = (ProgressBar) convertView.findViewById(R.id.audio_progress);
		viewHolder.audioRePlay = (ImageView) convertView.findViewById(R.id.video_replay);

		// Storing the holder as the tag lets getView recover it when the list hands this row back
		// for reuse.
		convertView.setTag(viewHolder);
		return viewHolder;
	}

	/**
	 * 初始化View
	 * 
	 * @param viewHolder
	 */
	private void initView(ViewHolder viewHolder) {
		// Hides every content view and the main container, and clears their images and texts. It
		// does not touch the time, system notice or new-message hint views, so callers must set
		// those after this call.
		if (viewHolder.head != null) {
			viewHolder.head.setVisibility(View.GONE);
			viewHolder.head.setImageBitmap(null);
		}
		if (viewHolder.player != null) {
			viewHolder.player.setVisibility(View.GONE);
		}
		if (viewHolder.status != null) {
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.status.setImageBitmap(null);
		}
		if (viewHolder.audioRePlay != null) {
			viewHolder.audioRePlay.setVisibility(View.GONE);
			viewHolder.audioRePlay.setImageBitmap(null);
		}
		if (viewHolder.audio != null) {
			viewHolder.audio.setVisibility(View.GONE);
		}
		if (viewHolder.compatible != null) {
			viewHolder.compatible.setVisibility(View.GONE);
			viewHolder.compatible.setText("");
		}
		if (viewHolder.fail != null) {
			viewHolder.fail.setVisibility(View.GONE);
		}
		if (viewHolder.text != null) {
			viewHolder.text.setVisibility(View.GONE);

		}
		if (viewHolder.duration != null) {
			viewHolder.duration.setVisibility(View.GONE);
			viewHolder.duration.setText("");
		}
		if (viewHolder.size != null) {
			viewHolder.size.setVisibility(View.GONE);
			viewHolder.size.setText("");
		}
		if (viewHolder.audio != null) {
			viewHolder.audio.setVisibility(View.GONE);
		}
		if (viewHolder.image != null) {
			viewHolder.image.setVisibility(View.GONE);
		}
		if (viewHolder.head != null) {
			viewHolder.head.setVisibility(View.GONE);
		}
		if (viewHolder.RelativeLayoutAlignRight != null) {
			viewHolder.RelativeLayoutAlignRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户头像
	 * 
	 * @param uid
	 *            用户id
	 * @param fromCid
	 *            企业id
	 * @return
	 */
	private Bitmap getUserHeadPic(int uid, int fromCid) {
		// When the user record is missing, name stays null and sex stays 1, which is passed to the
		// head loader as true.
		String name = null;
		int sex = 1;
		UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(fromCid, uid);
		if (userBaseInfo != null) {
			sex = userBaseInfo.getSex();
			name = userBaseInfo.getName();
		}
		return IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid, context, name, (sex == 1) ? true : false);
	}

	/**
	 * Text rows change only when the message text is non-null; a null text leaves the recycled
	 * view's previous text and status icon in place.
	 */
	private void tryShowTextMsg(TextView msg, ImageView status, CShowNodeMessega map, int position) {
		if (map.getMsg() != null) {
			if (!TextUtils.isEmpty(map.getMsg())) {

				msg.setText(map.getMsg());
				msg.setTextSize(15);
			}
			msg.setText(map.getMsg());
			int gravity = Gravity.LEFT;
			// Messages shorter than five characters also get horizontal centering, so very short
			// texts such as "ok" sit centered in the bubble.
			if (map.getMsg().length() < 5)
				gravity = Gravity.CENTER_HORIZONTAL | Gravity.LEFT;
			msg.setGravity(gravity);
			status.setVisibility(View.GONE);
			// "uploading" shows a spinner, and any non-null failure marker shows the send-failed
			// icon at the fail dimension; in all other cases status stays hidden.
			if ("uploading".equals(map.getStatus())) {
				status.setVisibility(View.VISIBLE);
				status.setImageResource(R.drawable.loading);
			} else if (map.getFail() != null) {
				status.setVisibility(View.VISIBLE);
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
				status.setLayoutParams(params);
				status.setImageResource(R.drawable.send_fail);
			}
		}
	}

	/**
	 * Fills the image bubble from the status string. Download fail, waiting, downloading and
	 * auto-downloading each show a fixed drawable; any other status draws the local file, then
	 * overlays upload state on it. The progress bar's maximum is the byte size, 10 when size is
	 * absent; a non-numeric size throws NumberFormatException.
	 */
	private void tryShowImageMsg(ViewHolder viewHolder, final ImageView status, final FrameLayout msg, String sImgPath, TextView size, CShowNodeMessega map, int position) {
		status.setVisibility(View.GONE);

		if (size != null) {
			size.setVisibility(View.GONE);
		}
		ProgressBar pb_image = (ProgressBar) msg.findViewById(R.id.pb_image);
		ImageView image = (ImageView) msg.findViewById(R.id.iv_pic);
		GifView gifImg = ((GifView) msg.findViewById(R.id.gif_pic));
		image.setVisibility(View.VISIBLE);

		// Every row starts at the fixed system image size; only the loaded-image branch switches
		// to a full-width layout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size));

		image.setLayoutParams(params);

		String filepath = map.getImage();
		final String lenthStr = map.getSize();
		String imageMd5 = map.getMd5();
		String strImageGUID = map.getGuid();
		int lenth = 10;
		if (lenthStr != null) {
			lenth = Integer.parseInt(lenthStr);
		}
		pb_image.setMax(lenth);
		pb_image.setProgress(0);
		pb_image.setVisibility(View.GONE);

		imageMd5 = map.getMd5();

		boolean isBigEmotion = false;
		String msgEmotion = map.getFullmsg();
		if (!TextUtils.isEmpty(msgEmotion)) {
			int gifIndex = Emotion.isBigEmotion(msgEmotion);
			if (gifIndex > -1) {
				gifImg.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
				Emotion emotion = new Emotion();
				gifImg.setScale(2.0f);
				gifImg.setMovieResource(emotion.bigEmotion_ids[gifIndex]);

				// This flag marks the row as a built-in emotion, so the later GIF-file
				// branch does not try to load it from disk.
				isBigEmotion = true;
			}
		}

		Bitmap bitmap = null;

		if (image != null) {
			if ("downloadfail".equals(map.getStatus())) {
				image.setImageResource(R.drawable.image_download_fail);
			} else if ("downloadwait".equals(map.getStatus())) {

				// A waiting download shows the expected size, formatted from the byte count,
				// beside the wait drawable.
				size.setVisibility(View.VISIBLE);
				size.setText(Functions.formatFileSize(lenth));
				image.setImageResource(R.drawable.image_download_wait);
			} else if ("downloading".equals(map.getStatus())) {

				// Progress is the number of bytes already on disk. The bar shows only while
				// DownloadManager is actively fetching this GUID; otherwise a waiting label
				// appears.
				File file = new File(filepath);
				if (file.exists()) {
					pb_image.setProgress((int) file.length());
				}
				if (DownloadManager.GetInstance().IsDownloading(strImageGUID)) {
					pb_image.setVisibility(View.VISIBLE);
				} else {
					size.setVisibility(View.VISIBLE);
					size.setText(context.getResources().getString(R.string.download_wait));
				}
				image.setImageResource(R.drawable.image_download_wait);
			} else if ("autodownloading".equals(map.getStatus())) {

				image.setImageResource(R.drawable.image_downloading);
			} else {
				image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)); // 动图会覆盖该属性
				// Local files are read only when external storage is mounted; otherwise the
				// removed-card drawable is shown at the fixed size.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// GIF files play through the GifView, and animations smaller than 100 px on
					// both sides are drawn at double scale. Built-in emotions skip this because
					// their movie was already set above.
					if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {

						if (!isBigEmotion) {
							gifImg.setVisibility(View.VISIBLE);
							image.setVisibility(View.GONE);
							try {
								gifImg.setMovieFile(filepath);
								int gw = gifImg.getGifWidth();
								int gh = gifImg.getGifHeight();
								if (gw < 100 && gh < 100) {
									gifImg.setScale(2.0f);
									gifImg.invalidate();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						gifImg.setMovie(null);
						gifImg.setVisibility(View.GONE);
						image.setVisibility(View.VISIBLE);

						int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_width);
						int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.thumbnail_height);

						// Thumbnails are looked up in ImageCache by path first. On a miss they are
						// loaded at thumbnail dimensions and stored under the same path.
						bitmap = ImageCache.getInst().get(filepath);

						if (bitmap == null) {
							bitmap = ImageCompressor.LoadImage(filepath, nWidth, nHeight);
							ImageCache.getInst().put(filepath, bitmap);
						}
						// A missing or recycled bitmap falls back to the wait drawable and the
						// file size, at the fixed system image size.
						if (bitmap == null || bitmap.isRecycled()) {
							size.setText(Functions.formatFileSize(lenth));
							size.setVisibility(View.VISIBLE);
							params = new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources()
									.getDimension(R.dimen.dialogue_msg_sys_image_size));
							image.setLayoutParams(params);
							image.setImageResource(R.drawable.image_download_wait);
						} else {
							ImageUtil.destroyImageViewCache(image, filepath);

							int width = bitmap.getWidth();
							int height = bitmap.getHeight();

							// Images smaller than PIC_MIN_SIZE on both sides are scaled on each
							// axis by PIC_MIN_SIZE divided by that side, before the corners are
							// rounded.
							if (width < CommonConst.PIC_MIN_SIZE && height < CommonConst.PIC_MIN_SIZE) {
								float scaleWidth = CommonConst.PIC_MIN_SIZE / width;
								float scaleHeight = CommonConst.PIC_MIN_SIZE / height;
								// CreatemMatrix
								Matrix matrix = new Matrix();
								matrix.postScale(scaleWidth, scaleHeight);
								// ResizeBitmap
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
							}

							// The rounded copy is registered with ImageUtil under the file path.
							// The path is also kept on the holder, and only then is the bitmap
							// shown.
							bitmap = ImageUtil.generalCornerBitmapByBitmap(bitmap, 5f, Color.alpha(0), bitmap.getWidth(), bitmap.getHeight());

							ImageUtil.addBitmap(filepath, bitmap);

							viewHolder.sImgPath = filepath;
							image.setImageBitmap(bitmap);
						}
					}
				} else {
					params = new FrameLayout.LayoutParams((int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_sys_image_size), (int) IMOApp.getApp().getResources()
							.getDimension(R.dimen.dialogue_msg_sys_image_size));
					image.setLayoutParams(params);
					image.setImageResource(R.drawable.image_sdcard_removed);
				}

				// While uploading, the position file next to the image holds a count of 64 KiB
				// chunks already sent. For example 3 gives 3 * 64 * 1024 = 196608 bytes, measured
				// against the byte-size maximum. The bar is shown only when isNeedSendMessage is
				// false.
				if ("uploading".equals(map.getStatus())) {
					status.setVisibility(View.VISIBLE);
					status.setImageResource(R.drawable.loading);
					boolean isNeedSendMessage = Boolean.valueOf(map.isNeedSendMessage());
					if (!isNeedSendMessage) {
						pb_image.setVisibility(View.VISIBLE);
					}
					int currposition = getFileUploadPosion(filepath + "postion.txt");
					pb_image.setProgress(currposition * 64 * 1024);
					// With no bitmap drawn, a non-GIF file shows the wait drawable, and so does a
					// GIF whose file is gone unless it is a built-in emotion. Otherwise the bar's
					// layout width is set to the GIF view's current width.
					if (bitmap == null) {
						if (filepath.endsWith(".gif") || filepath.endsWith(".GIF")) {
							File gifFile = new File(filepath);
							if (!gifFile.exists() && !isBigEmotion) {
								image.setVisibility(View.VISIBLE);
								image.setImageResource(R.drawable.image_download_wait);
							} else {
								ViewGroup.LayoutParams gifParams = pb_image.getLayoutParams();
								gifParams.width = gifImg.getWidth();
							}
						} else {
							image.setVisibility(View.VISIBLE);
							image.setImageResource(R.drawable.image_download_wait);
						}
					}
				} else if ("uploadfail".equals(map.getStatus())) {
					// Failed uploads show the send-failed icon and keep the bar at the last saved
					// chunk position.
					status.setVisibility(View.VISIBLE);

					int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
					LinearLayout.LayoutParams status_params = new LinearLayout.LayoutParams(nWidth, nHeight);
					status.setLayoutParams(status_params);
					status.setImageResource(R.drawable.send_fail);
					int currposition = getFileUploadPosion(filepath + "postion.txt");
					pb_image.setProgress(currposition * 64 * 1024);
				}
			}
		}
	}

	/**
	 * Reads the whole position file as text and parses it as an int. A missing file, empty
	 * content, or any read or parse error gives 0. The stream is closed in finally whether or not
	 * parsing succeeded.
	 */
	private int getFileUploadPosion(String filePath) {
		int currposition = 0;
		FileInputStream fis = null;
		try {
			File postionfile = new File(filePath);
			if (postionfile.exists()) {
				fis = new FileInputStream(postionfile);
				byte[] result = StreamTool.getBytes(fis);
				String str = new String(result);
				if (!"".equals(str)) {
					currposition = Integer.parseInt(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return currposition;
	}

	/**
	 * Audio rows get a bubble width from the duration and a status icon from the status string.
	 * Click listeners on the bubble, the replay button and the status icon are cleared on each
	 * bind, so a recycled row keeps no handler from its previous message. Nothing is set when the
	 * duration is empty.
	 */
	private void tryShowAudioMsg(int nDirectType, final ImageView status, ImageView player, ImageView head, TextView duration, RelativeLayout msg, CShowNodeMessega map, ViewHolder viewHolder) {
		if (msg != null) {
			msg.setClickable(false);
		}
		int nHeadWidth = head.getLayoutParams().width;
		String strDuration = map.getDuration();
		if (!TextUtils.isEmpty(strDuration)) {
			// Duration is stored in milliseconds. Integer division drops the fraction and zero is
			// raised to one, so 800 ms shows as 1'' and 2500 ms as 2''.
			int d = Integer.parseInt(strDuration);
			d = d / 1000;
			if (d == 0) {
				d = 1;
			}
			setAudioMsgDuration(nDirectType, nHeadWidth, msg, d);
			duration.setVisibility(View.VISIBLE);
			duration.setText(d + "''");

			initPlayUi(viewHolder);

			player.setImageResource(getPlayerImageId(nDirectType));
			status.setVisibility(View.VISIBLE);
			viewHolder.audio.setOnClickListener(null);
			viewHolder.audioRePlay.setOnClickListener(null);
			status.setOnClickListener(null);
			if ("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())) {
				status.setImageResource(R.drawable.loading);
			} else if ("uploadfail".equals(map.getStatus())) {
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
				status.setLayoutParams(params);
				status.setImageResource(R.drawable.send_fail);
			} else if ("downloadfail".equals(map.getStatus())) {
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
				status.setLayoutParams(params);
				status.setImageResource(R.drawable.send_fail);
			} else {
				// Once played, the status icon is hidden; unplayed received audio shows the unread
				// marker at its own dimension.
				if ("true".equals(map.getPlayed())) // 已读
				{
					status.setVisibility(View.GONE);
				} else {
					if (nDirectType == 2) {
						int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
						int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_audio_unread);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
						status.setLayoutParams(params);
						status.setImageResource(R.drawable.msg_readed);
					}
				}
			}
		}
	}

	/**
	 * The width grows in 14 equal steps from the minimum toward the maximum. On a 1080 px wide
	 * screen: min 180, max 1080*3/5-50 = 598, step (598-180)/14 = 29, so a 25 s clip (count 11)
	 * gets 180 + 29*11 = 499 px.
	 */
	private void setAudioMsgDuration(int nType, int nHeadWidth, RelativeLayout msg, int duration) {
		if (duration != 0) {
			int minWidth = getAudioMsgMinWidth();
			int maxWidth = getAudioMsgMaxWidth(nType, nHeadWidth);
			int count = 0;
			if (duration < 10) {
				count = duration;
			} else {
				// Up to 9 seconds, each second adds one width step. After that, each further 10
				// seconds adds one step, up to 14 steps. For example, 25 s gives count 25 / 10 + 9 = 11.
				count = Math.min(duration / 10 + 9, 14);
			}
			ViewGroup.LayoutParams params = msg.getLayoutParams();
			int inix = minWidth;
			if (count != 0) {
				inix = minWidth + ((maxWidth - minWidth) / 14) * count;
			}
			params.width = inix;
		}
	}

	/**
	 * One sixth of the display width, for example 180 px on a 1080 px screen.
	 */
	private int getAudioMsgMinWidth() {
		return SystemInfoManager.getDisplayWidthPixels(context) / 6;
	}

	/**
	 * Three fifths of the display width minus 50 px, for example 598 px on a 1080 px screen.
	 */
	private int getAudioMsgMaxWidth(int nType, int nHeadWidth) {
		return SystemInfoManager.getDisplayWidthPixels(context) * 3 / 5 - 50;
	}

	/**
	 * Resets the play controls to idle: the pause container and play icon are shown, and the pause
	 * image, progress bar and replay button are hidden.
	 */
	private void initPlayUi(ViewHolder viewHolder) {
		viewHolder.pause_audio_layout.setVisibility(View.VISIBLE);
		viewHolder.pause_audio_img.setVisibility(View.GONE);
		viewHolder.audioProgressBar.setVisibility(View.GONE);
		viewHolder.audioRePlay.setVisibility(View.GONE);
		viewHolder.player.setVisibility(View.VISIBLE);
	}

	/**
	 * Direction 1 (sent) gets the outgoing play icon; any other value gets the incoming one.
	 */
	private int getPlayerImageId(int nType) {
		return nType == 1 ? R.drawable.play_audio_to : R.drawable.play_audio_from;
	}

	/**
	 * The location icon is a square one fifth of the screen width, for example 216 px on a 1080 px
	 * screen. Status follows the text rows: a spinner while uploading, the fail icon when a
	 * failure marker exists.
	 */
	private void tryShowLocationMsg(final ViewHolder viewHolder, final CShowNodeMessega map) {
		TextView tvName = (TextView) viewHolder.llLocation.findViewById(R.id.tv_loc_name);
		TextView tvAddress = (TextView) viewHolder.llLocation.findViewById(R.id.tv_loc_address);
		ImageView ivIcon = (ImageView) viewHolder.llLocation.findViewById(R.id.iv_loc_icon);
		ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
		tvName.setText(map.getName());
		tvAddress.setText(map.getAddress());
		int size = (int) (context.getResources().getDisplayMetrics().widthPixels / 5f);
		lp.width = size;
		lp.height = size;
		ivIcon.setLayoutParams(lp);
		viewHolder.llLocation.postInvalidate();
		viewHolder.status.setVisibility(View.GONE);
		if ("uploading".equals(map.getStatus())) {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.status.setImageResource(R.drawable.loading);
		} else if (map.getFail() != null) {
			viewHolder.status.setVisibility(View.VISIBLE);
			int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
			viewHolder.status.setLayoutParams(params);
			viewHolder.status.setImageResource(R.drawable.send_fail);
		}
	}

	/**
	 * File rows show the name, the formatted size, and an icon that depends on whether
	 * FileTransferManager reports the local file present. Progress appears only for sent files
	 * that are uploading, using the manager's live numbers when it has an entry for the file GUID.
	 * The size must be numeric, or Integer.parseInt throws.
	 */
	private void tryShowFileMsg(ViewHolder viewHolder, final CShowNodeMessega map) {

		viewHolder.ll_file.setVisibility(View.VISIBLE);
		TextView tv_file = ((TextView) viewHolder.ll_file.findViewById(R.id.tv_file));
		TextView tv_file_size = ((TextView) viewHolder.ll_file.findViewById(R.id.tv_file_size));
		ImageView iv_file = ((ImageView) viewHolder.ll_file.findViewById(R.id.iv_file));
		ProgressBar pb_file = (ProgressBar) viewHolder.ll_file.findViewById(R.id.pb_file);
		tv_file.setText(map.getFileName());
		tv_file_size.setText(TextFormater.getDataSize(Integer.parseInt(map.getSize())));
		// The saved position value is applied as raw progress first, and live numbers from the
		// manager may replace it below.
		pb_file.setProgress(getFileUploadPosion(map.getFile() + "postion.txt"));
		if (isFileExists(map)) {
			iv_file.setImageResource(R.drawable.icon_file);
		} else {
			iv_file.setImageResource(R.drawable.icon_file_enabled);
		}
		if (map.getDirection() == 1) {
			if ("uploading".equals(map.getStatus())) {
				viewHolder.status.setVisibility(View.VISIBLE);
				viewHolder.status.setImageResource(R.drawable.loading);
				Progress p = getProgress(map.getFileGuid());
				if (p != null) {
					pb_file.setMax(p.max);
					pb_file.setProgress(p.progress);
				}
				pb_file.setVisibility(View.VISIBLE);
			} else if ("uploadfail".equals(map.getStatus())) {
				viewHolder.status.setVisibility(View.VISIBLE);
				int nWidth = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				int nHeight = (int) IMOApp.getApp().getResources().getDimension(R.dimen.dialogue_msg_send_fail_pic);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidth, nHeight);
				viewHolder.status.setLayoutParams(params);
				viewHolder.status.setImageResource(R.drawable.send_fail);
				pb_file.setVisibility(View.GONE);
			} else {
				viewHolder.status.setVisibility(View.GONE);
				pb_file.setVisibility(View.GONE);
			}
		} else {
			viewHolder.status.setVisibility(View.GONE);
			pb_file.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the manager's point into a Progress. It returns null when the manager has no entry
	 * for this key, and callers then leave the bar as it was.
	 */
	public Progress getProgress(String key) {
		// The manager keeps x = total, y = done, zoom = percent.
		ViewPoint point = fileManager.getProgress(key);
		if (point == null) {
			return null;
		}
		Progress progress = new Progress();
		progress.max = point.x;
		progress.progress = point.y;
		progress.percent = point.zoom;
		return progress;
	}

	/**
	 * The lookup passes the path, the message's "date time" string and the parsed byte size.
	 */
	public boolean isFileExists(CShowNodeMessega map) {
		return fileManager.isFileExists(map.getFile(), map.getDate() + " " + map.getTime(), Integer.parseInt(map.getSize()));
	}

	/**
	 * The video block lives in a ViewStub that is inflated the first time this holder shows a
	 * video. The inflated root and the VideoView are cached on the holder, because the stub is
	 * gone after inflation. Width, height and size must be numeric strings.
	 */
	private void tryShowVideoMsg(ViewHolder viewHolder, final CShowNodeMessega map, View convertView) {

		if (viewHolder.layout_video == null) {
			ViewStub vs = ((ViewStub) convertView.findViewById(R.id.viewstub_video));
			vs.inflate();
			viewHolder.layout_video = convertView.findViewById(R.id.layout_video);
			viewHolder.mVideoView = ((VideoView) convertView.findViewById(R.id.videoView));
		}
		viewHolder.layout_video.setVisibility(View.VISIBLE);
		VideoView video = viewHolder.mVideoView;
		int width = Integer.parseInt(map.getWidth());
		int height = Integer.parseInt(map.getHeight());
		String videoPath = map.getVideo();
		int size = Integer.parseInt(map.getSize());

		ImageView iv_video_wait = ((ImageView) convertView.findViewById(R.id.iv_video_wait));
		ImageView iv_video_statu = ((ImageView) convertView.findViewById(R.id.iv_video_statu));
		iv_video_statu.setVisibility(View.GONE);
		CircleProgressView circleProgress_video = ((CircleProgressView) convertView.findViewById(R.id.circleProgress_video));
		// Playback starts only when the file exists and its length equals the expected size;
		// otherwise the wait image shows. Once prepared, the player starts again with looping on.
		File videoFile = new File(videoPath);
		if (!videoFile.exists()) {
			iv_video_wait.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
		} else {
			if (videoFile.length() == size) {
				iv_video_wait.setVisibility(View.GONE);
				video.setVisibility(View.VISIBLE);

				video.setVideoPath(videoPath);
				video.start();
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						mp.setLooping(true);
					}
				});
			} else {
				iv_video_wait.setVisibility(View.VISIBLE);
				video.setVisibility(View.GONE);
			}
		}
		// Upload or download shows the circular progress from the manager, keyed by the message
		// GUID; either failure status shows the status mark instead.
		if ("uploading".equals(map.getStatus()) || "downloading".equals(map.getStatus())) {
			circleProgress_video.setVisibility(View.VISIBLE);
			Progress p = getProgress(map.getGuid());
			if (p != null) {
				circleProgress_video.setMax(p.max);
				circleProgress_video.setProgress(p.progress);
			}
		} else if ("uploadfail".equals(map.getStatus())) {
			iv_video_statu.setVisibility(View.VISIBLE);
		} else if ("downloadfail".equals(map.getStatus())) {
			iv_video_statu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the compatibility label only when the message carries a compatibility value; its text
	 * is not set here.
	 */
	private void tryShowCompatible(TextView compatible, CShowNodeMessega map) {
		if (map.getCompatible() == null) {
			compatible.setVisibility(View.GONE);
		} else {
			compatible.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * The row views of one message, as in the group chat adapter's holder (which stays out of the
	 * build with that adapter).
	 */
	public static class ViewHolder {
		public TextView time;
		public TextView text;
		public ImageView head;
		public RelativeLayout audio;
		public ImageView status;
		public ImageView player;
		public ImageView pic;
		public TextView name;
		public TextView size;
		public FrameLayout image;

		public View RelativeLayoutAlignRight;

		public TextView duration;
		public TextView fail;
		/**
		 * Packed type from getItemViewType that this holder's views were built for; getView
		 * rebuilds the row when it differs.
		 */
		public int viewType;
		public TextView compatible;
		/**
		 * Path of the image last drawn into this row, set only after a bitmap has loaded.
		 */
		public String sImgPath;

		/**
		 * Bubble container chosen by direction; null for direction values other than 1 or 2.
		 */
		public LinearLayout llMsgContent;
		public View pause_audio_layout;
		public ImageView pause_audio_img;
		public ProgressBar audioProgressBar;
		public FrameLayout newMsgHit;
		public GifView gifImg;
		public TextView system_group_msg;

		public ImageView audioRePlay;
		public LinearLayout ll_file;
		public LinearLayout llLocation;

		/**
		 * Null until tryShowVideoMsg inflates the video stub for this row.
		 */
		public View layout_video;
		public VideoView mVideoView;
	}
}
