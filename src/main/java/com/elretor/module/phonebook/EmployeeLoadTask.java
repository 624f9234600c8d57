/*
 * Loads phone contacts off the main thread and fills the add-employee list with them.
 * doInBackground delegates to loadEmployees, which reads the contacts from the contact manager.
 * onPostExecute delegates to applyEmployeeList on the UI thread. That step feeds the adapter,
 * builds the activity's letter index for the side bar and marks a first batch of numbers as shown.
 * When nothing was loaded, it shows the empty layout instead.
 */
package com.elretor.module.phonebook;

import android.os.AsyncTask;
import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.orgtree.PhoneItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class EmployeeLoadTask extends AsyncTask<Void, Void, List<PhoneItem>> {
   final AddEmployeeActivity activity;

   EmployeeLoadTask(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   protected List<PhoneItem> loadEmployees(Void... params) {
      return IMOApp.getInstance().getContactManager().getPhoneContacts();
   }

   protected void applyEmployeeList(List<PhoneItem> items) {
      // A result that arrives after the activity began finishing is dropped, so the views of a
      // closing screen are not touched.
      if(!this.activity.isFinishing()) {
         if(items != null && !items.isEmpty()) {
            this.activity.adapter.setEmployees(items);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.buildLetterIndex(items);
            this.activity.sideBar.setAlphabet(this.activity.letterIndex.keySet());
            // The side bar appears only for a long list: 19 contacts hide it, 20 show it.
            if(items.size() < 20) {
               this.activity.sideBar.setVisibility(View.GONE);
            } else {
               this.activity.sideBar.setVisibility(View.VISIBLE);
            }

            this.activity.emptyLayout.setVisibility(View.GONE);
            // Query the state of at most the first 20 numbers not yet queried
            ArrayList pending = new ArrayList();
            int i = 0;

            // Example: with 50 items where the first 5 numbers are already shown, the loop
            // collects items 6 to 25 and stops once pending holds 20.
            while(pending.size() < 20 && i < items.size()) {
               if(this.activity.adapter != null && !this.activity.adapter.isShownPhone(items.get(i).getContact().getNumber())) {
                  pending.add(items.get(i));
               }

               ++i;
            }

            if(pending.size() > 0) {
               Iterator iterator = pending.iterator();

               while(iterator.hasNext()) {
                  PhoneItem item = (PhoneItem)iterator.next();
                  if(this.activity.adapter != null) {
                     this.activity.adapter.addShownPhone(item.getContact().getNumber());
                  }
               }
            }

            return;
         }

         // Reached for a null or empty list: the empty layout is shown and the side bar is hidden.
         this.activity.emptyLayout.setVisibility(View.VISIBLE);
         this.activity.sideBar.setVisibility(View.GONE);
      }

   }

   protected List<PhoneItem> doInBackground(Void ... params) {
      return this.loadEmployees(params);
   }

   protected void onPostExecute(List<PhoneItem> items) {
      this.applyEmployeeList(items);
   }
}
