package wt.library.utils;

import com.fy.automaticdialing.model.DialingDBModule;

import java.util.ArrayList;
import java.util.List;

/**
 * List 集合工具类
 */

public class MyListUtil {

    /**
     * Keeps each phone number from newList only once, at its first occurrence and in input order. A
     * number is dropped if it appears anywhere in savedList. Numbers match by exact string equality.
     * Neither input list is changed.
     */
    public static List<DialingDBModule> removeSameEntity(List<DialingDBModule> savedList/*数据库对象*/,List<DialingDBModule> newList/*新导入的或是新拨打的*/){

        List<DialingDBModule> _mlist=new ArrayList<>();//过滤重复后的Tels
        List<DialingDBModule> uniqueNewList=new ArrayList<>();//新数据自身去重

        for (int i = 0; i < newList.size(); i++) {

            if (i==0){
                uniqueNewList.add(newList.get(0));
            }else {
                int j=0;
                for (j = 0; j < uniqueNewList.size(); j++) {
                    if (uniqueNewList.get(j).getTel().equals(newList.get(i).getTel())){
                        break;
                    }
                }
                // j equal to the size means the inner loop ran to the end without a match.
                if (j==uniqueNewList.size()){
                    uniqueNewList.add(newList.get(i));
                }
            }
        }

        if (uniqueNewList.size()!=0){

            if (savedList.size()==0){
                _mlist.addAll(uniqueNewList);
            }else {

                for (int i = 0; i < uniqueNewList.size(); i++) {
                    int j=0;
                    for (j = 0; j < savedList.size(); j++) {
                        if (uniqueNewList.get(i).getTel().equals(savedList.get(j).getTel())){
                            break;
                        }
                    }

                    if (j==savedList.size()){
                        _mlist.add(uniqueNewList.get(i));
                    }
                }

            }

        }else return _mlist;

        return _mlist;
    }



}
