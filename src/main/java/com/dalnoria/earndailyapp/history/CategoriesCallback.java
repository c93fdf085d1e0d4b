/*
 * Handles the app-data reply requested when the home tab first shows an empty grid. It hides the
 * loading indicator, and when the reply has the success key it stores the whole reply and has
 * HomeFragment rebuild its category strip from it.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;
import android.widget.Toast;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;

import org.json.JSONObject;

final class CategoriesCallback implements ResponseCallback {
    final HomeFragment homeFragment;

    CategoriesCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResponse(Object object) {
        //parse response string here
        String strResult = (String) object;
        try {
            //hide progress
            homeFragment.loadingIndicator.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(strResult);
            // The entire reply is stored, not just the categories, because LanguageDialogFragment
            // reads its "languages" array from the same saved string.
            if (jsonObject.has(AppConstants.successKey)) {
                //Successful Operation
                //save this api response as string
                AppConstants.saveString(homeFragment.context, AppConstants.getCategoryEvent + "", String.valueOf(jsonObject));
                //load categories now
                homeFragment.loadCategories();
            } else if (jsonObject.has(AppConstants.errorKey)) {
                //Error Occured
            } else {
                Toast.makeText(homeFragment.context, "Something wrong...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
