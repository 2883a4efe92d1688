package wt.library.utils;

import com.fy.automaticdialing.model.DialingDBModule;

import java.util.ArrayList;
import java.util.List;

/**
 * List 集合工具类
 */

public class MyListUtil {

    /**
     * Keeps each phone number from mList2 only once, at its first occurrence and in input order. A
     * number is dropped if it appears anywhere in mList1. Numbers match by exact string equality.
     * Neither input list is changed.
     */
    public static List<DialingDBModule> removeSameEntity(List<DialingDBModule> mList1/*数据库对象*/,List<DialingDBModule> mList2/*新导入的或是新拨打的*/){

        List<DialingDBModule> _mlist=new ArrayList<>();//过滤重复后的Tels
        List<DialingDBModule> tmpList1=new ArrayList<>();//新数据自身去重

        for (int i = 0; i < mList2.size(); i++) {

            if (i==0){
                tmpList1.add(mList2.get(0));
            }else {
                int j=0;
                for (j = 0; j < tmpList1.size(); j++) {
                    if (tmpList1.get(j).getTel().equals(mList2.get(i).getTel())){
                        break;
                    }
                }
                // j equal to the size means the inner loop ran to the end without a match.
                if (j==tmpList1.size()){
                    tmpList1.add(mList2.get(i));
                }
            }
        }

        if (tmpList1.size()!=0){

            if (mList1.size()==0){
                _mlist.addAll(tmpList1);
            }else {

                for (int i = 0; i < tmpList1.size(); i++) {
                    int j=0;
                    for (j = 0; j < mList1.size(); j++) {
                        if (tmpList1.get(i).getTel().equals(mList1.get(j).getTel())){
                            break;
                        }
                    }

                    if (j==mList1.size()){
                        _mlist.add(tmpList1.get(i));
                    }
                }

            }

        }else return _mlist;

        return _mlist;
    }



}
