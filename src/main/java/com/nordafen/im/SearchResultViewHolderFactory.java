/*
 * Chooses the result holder by exact class match (User, Group or ChatSession) and inflates that
 * type's layout. Any other class, including a subclass of these, yields null.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.LayoutInflater;

//按数据类型创建对应的搜索结果ViewHolder
public class SearchResultViewHolderFactory {
    public static SearchResultViewHolder create(Context context,String keyword, Class dataType ){
        // Inflating with a null root means the layout's own root layout parameters are not
        // applied.
        return  User.class == dataType  ? new UserResultViewHolder(context,keyword ,LayoutInflater.from(context).inflate(R.layout.search_result_item_user ,null) ):
                Group.class == dataType ? new GroupResultViewHolder(context,keyword, LayoutInflater.from(context).inflate(R.layout.search_result_item_group ,null)):
                        ChatSession.class == dataType ? new SessionResultViewHolder(context,keyword,LayoutInflater.from(context).inflate(R.layout.search_result_item_session,null)) :
                        null;
    }


}
