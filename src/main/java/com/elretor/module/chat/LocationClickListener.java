/*
 * Click handler on a location message. In selection mode it toggles the row's selection. Otherwise
 * it opens ViewMapActivity with the place's name, address, coordinates and coordinate type as
 * extras.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.view.View;

import com.elretor.module.location.ViewMapActivity;

class LocationClickListener implements View.OnClickListener {
  final MsgListAdapter.LocationViewHolder item;
final ChatMessage message;
  final MsgListAdapter owner;

  LocationClickListener(MsgListAdapter owner, MsgListAdapter.LocationViewHolder item, ChatMessage message) {
      this.owner = owner;
      this.item = item;
      this.message = message;
  }

  public void onClick(View view) {
      if(this.owner.isSelecting()) {
          MsgListAdapter.toggleSelection(this.owner, this.item.itemView, this.message);
      } else {
          ChatMessage.LocationMsg location = this.message.getLocationMsg();
          Intent intent = new Intent(this.owner.context, ViewMapActivity.class);
          intent.putExtra("name", location.getLocName());
          intent.putExtra("address", location.getLocAddress());
          // Longitude comes first, then latitude, joined by a comma, so 120.5 and 30.25 give
          // "120.5,30.25".
          intent.putExtra("location", location.getLongitude() + "," + location.getLatitude());
          intent.putExtra("coorType", location.getCoordType());
          this.owner.context.startActivity(intent);
      }

  }
}
