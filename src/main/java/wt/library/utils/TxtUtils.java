/*
 * Finds and describes text and spreadsheet files for import, and reads a text file into a string.
 * getSelectFiles lists the top level of fixed QQ or WeChat receive folders, keeps .txt (type 0)
 * and .xls/.xlsx (type 1) files, and returns them newest first through BubbleSort. getAllFiles
 * does the same listing for one folder without sorting. getTxtFiles walks all of external storage
 * through recursionFile. getFileSize supplies the size labels for getSelectFiles and getAllFiles.
 */
package wt.library.utils;

import android.os.Environment;
import android.util.Log;

import com.fy.automaticdialing.common.Constant;
import com.fy.automaticdialing.model.FilesModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TxtUtils {
    /**
     * Returns the whole file with each line followed by "\n", so line endings are normalised and
     * an empty file gives "". A directory or missing file gives "", and a read error gives
     * whatever was read before it; each case only writes a debug log.
     */
    public static String ReadTxtFile(String filePath) {
        String content = "";
        File file = new File(filePath);
        List<String> list = new ArrayList<String>();
        if(file.isDirectory()){
            Log.d("TestFile","The File doesn't not exist.");
        }else{
            try {
                InputStream instream = new FileInputStream(file);
                // The reader decodes with the platform default charset.
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                //分行读取
                while (( line = buffreader.readLine()) != null) {
                    content+=line;
                    content +="\n";
                }
                instream.close();
            } catch (FileNotFoundException e) {
                Log.d("TestFile","The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile",e.getMessage());
            }
        }
        return content;
    }

    /**
     * 搜索 QQ微信接收到的 txt 和 xls 文件
     * @param type 0 QQ    1 Wechat
     *
     */

    public static List<FilesModule> getSelectFiles(String type)
    {


        List<File> _list=new ArrayList<>();
        List<FilesModule> mlist = new ArrayList<FilesModule>();


        // Any type other than "0", including "1", selects the WeChat folders; type must not be
        // null.
        if (type.equals("0")){
            File filename = new File(Constant.QQ_PATH);
            if (filename.exists()) {
                File[] files = filename.listFiles();
                // The null check covers folders that exist but cannot be listed.
                for(int i=0;files!=null&&i<files.length;i++){
                    _list.add(files[i]);
                }
            }
        }else {
            File filename01 = new File(Constant.WECHAT_PATH_01);
            File filename02 = new File(Constant.WECHAT_PATH_02);
            if (filename01.exists()) {
                File[] files = filename01.listFiles();
                for(int i=0;files!=null&&i<files.length;i++){
                    _list.add(files[i]);
                }
            }
            if (filename02.exists()) {
                File[] files = filename02.listFiles();
                for(int i=0;files!=null&&i<files.length;i++){
                    _list.add(files[i]);
                }
            }
        }

        if(_list.size()==0) {
            return mlist;
        }
        // The list is walked from its end. BubbleSort only swaps on a strictly newer time, so
        // files with equal timestamps keep this reversed order.
        for(int i=_list.size()-1; i>=0;i--){

            File list_file = _list.get(i);

            if(list_file.isFile()){
            long mLastModified=list_file.lastModified();

               if(list_file.getName().endsWith(".txt")){//文本类型

                    String path = list_file.getAbsolutePath();
                    String name = list_file.getName();
                    String size = getFileSize(list_file);

                   try {
                       FilesModule module=new FilesModule();
                       module.setName(name);
                       module.setPath(path);
                       module.setSize(size);
                       module.setType(0);
                       module.setLastModified(mLastModified);
                       mlist.add(module);
                   }catch (Exception e){

                   }

                }else if(list_file.getName().endsWith(".xls")||list_file.getName().endsWith(".xlsx")){
                   String path = list_file.getAbsolutePath();
                   String name = list_file.getName();
                   String size = getFileSize(list_file);

                   try {
                       FilesModule module=new FilesModule();
                       module.setName(name);
                       module.setPath(path);
                       module.setSize(size);
                       module.setType(1);
                       module.setLastModified(mLastModified);
                       mlist.add(module);
                   }catch (Exception e){

                   }
               }else {
                   // Files of other types are only logged.
                   Log.d("aaa",list_file.getName());
               }

            }
        }

        return BubbleSort(mlist);
    }

    /**
     * Sorts the list in place, newest lastModified first, and returns the same list. Each outer
     * pass carries the newest remaining item from the end down to position i, and a pass with no
     * swap stops the sort early. Example with times [5, 9, 7]: pass 0 leaves 7 after 9, then swaps
     * 9 ahead of 5, giving [9, 5, 7]; pass 1 swaps 7 ahead of 5, giving [9, 7, 5].
     */
    public static List<FilesModule> BubbleSort(List<FilesModule> mlist) {

        for(int i = 0; i < mlist.size() - 1; i++) {
        boolean swapped = false;
        for(int j = mlist.size() - 1; j > i; j--) {

            if(mlist.get(j).getLastModified() > mlist.get(j - 1).getLastModified()) {
                FilesModule temp = mlist.get(j);
                mlist.set(j,mlist.get(j-1));
                mlist.set(j-1,temp);
                swapped = true;
            }
        }
        if(!swapped) {
            break;
        }
    }

        return mlist;
    }

    /**
     * Sorts the given array in place, oldest first, and returns the same array. Only the sign of
     * the long difference is used, so a large gap is never narrowed to an int.
     */
    public static File[] orderByDate(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }

        });

        return files;
    }


    public static List<FilesModule> getAllFiles(String path){

        List<FilesModule> mlist = new ArrayList<FilesModule>();

        // A missing path gives an empty list, and an existing plain file also gives an empty list
        // because listFiles returns null for it.
        File file = new File(path);
        // 如果文件夹不存在或着不是文件夹，则退出

        if (!file.exists()) {
            return mlist;
        }

        File[] files = file.listFiles();

        Log.d("aaa",String.valueOf(files));

        if (files == null) {
            return mlist;
        }

        // 遍历
        for (File f : files) {
            if (f.isFile()) {
                if(f.getName().endsWith(".txt")){//文本类型
                    String filename = f.getName();
                    String filSPath = f.getAbsolutePath();
                    // Cuts off the four characters of ".txt" for the display name, so "list.txt"
                    // becomes "list".
                    String name = f.getName().substring(0, filename.length()-4);//去除文件名后缀
                    String size = getFileSize(f);

                    try {
                        FilesModule module=new FilesModule();
                        module.setName(name);
                        module.setPath(filSPath);
                        module.setSize(size);
                        module.setType(0);
                        mlist.add(module);
                    }catch (Exception e){

                    }
                }else if(f.getName().endsWith(".xls")||f.getName().endsWith(".xlsx")){
                    String filename = f.getName();
                    String filSPath = f.getAbsolutePath();
                    // Spreadsheet names are cut at the last dot, which handles both .xls and
                    // .xlsx.
                    String name = f.getName().substring(0, filename.lastIndexOf('.'));//去除文件名后缀
                    String size = getFileSize(f);

                    try {
                        FilesModule module=new FilesModule();
                        module.setName(name);
                        module.setPath(filSPath);
                        module.setSize(size);
                        module.setType(1);
                        mlist.add(module);
                    }catch (Exception e){

                    }
                }else {
                    Log.d("aaa",f.getName());
                }
            }
        }

        // Entries stay in listFiles order and are left without a lastModified value.
        return mlist;
    }

    // 获取文件大小
    public static String getFileSize(File f) {
        long size = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // available() on a freshly opened stream is taken as the byte count; if opening fails
            // the size stays 0 and the label is "0B".
            size = fis.available();
        } catch (Exception e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Only two units are used: 1023 bytes gives "1023B", 1024 gives "1KB", and large files
        // stay in KB, so 5,000,000 bytes gives "4882KB".
        if (size < 1024)
            return size + "B";
        else
            return (size / 1024) + "KB";
    }


    public static ArrayList<FilesModule> getTxtFiles() {
        // The scan covers every listable folder below the external storage root and runs on the
        // caller's thread.
        File fatherFile = Environment.getExternalStorageDirectory();
        //扫描获取的所有txt文件信息封装
        ArrayList<FilesModule> txtFiles = new ArrayList<>();
        //使用递归方法，遍历设备所有的文件夹
        recursionFile(fatherFile, txtFiles);

        return txtFiles;
    }
    public static void recursionFile(File dir, List<FilesModule> list) {

        File[] files = dir.listFiles();
        // listFiles returns null for unreadable folders or on I/O errors; returning skips only
        // that branch, and the rest of the scan goes on.
        if (files == null) {// 先判断目录是否为空，否则会报空指针
            return;
        }
        for (File file : files) {
            if (file.isDirectory()){//子目录递归
                // A subfolder is searched completely before the next entry at this level, so the
                // list is in depth-first order.
                recursionFile(file,list);
            } else {
                if(file.getName().endsWith(".txt")){
                    long _numSize = file.length();
                    String _size="";
                    String _unit="KB";

                    // Unlike getFileSize, exactly 1024 bytes shows here as "1024B", and files
                    // above 1 MiB switch to "MB".
                    if (_numSize<=1024){
                        _size=_numSize+"B";
                    }else if (_numSize>1024&&_numSize<=1024*1024){
                        _size=_numSize/1024+_unit;
                    }else {
                        _size=_numSize/(1024*1024)+"MB";
                    }

                    FilesModule module=new FilesModule();
                    module.setName(file.getName());
                    module.setPath(file.getAbsolutePath());
                    module.setSize(_size);
                    list.add(module);
                }
            }
        }
    }
}
