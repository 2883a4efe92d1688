/*
 * Package-private callback that receives a page title and a URL as strings.
 */
package wt.library.widget.common;

interface OnWebCallBack {

    void getTitle(String title);

    void getUrl(String url);
}
