package com.drabefen.nativeapi.interfaces;

/**
 * 远程文件转化
 * Description To complete remote file transformation
 */
public class RemoteFileConvert {

    /**
     * 0 means no native object exists; release() skips destroy in that case.
     */
    private int objId = 0;

    public RemoteFileConvert() {

    }

    public void init(RemoteFileConvertNotify callback) {
        // Stores the key returned by create. Calling init again overwrites it without destroying
        // the earlier object.
        objId = create(callback);
    }
    /**
     * Safe to call more than once; the key is zeroed after the first destroy.
     */
    public void release() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }


    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    /**
     * C++销毁对象
     * @param objId : 销毁的对象主键
     */
    public native void destroy(int objId);
    /**
     * C++创建对象
     * @return : 创建的对象主键
     */
    public native int create(RemoteFileConvertNotify callback);


    /// 文件转换
    /**
     * @brief convert
     * @param filePath : 文件绝对路径
     * @param uuid : 文件uuid,如果上传后返回的uuid为空“”，将生成唯一的uuid，输送给convertOverCallBack
     * @param needSelfOCR : 多端转换唯一参数，对doc、ppt、xls，设置skipOCR返回base64zip格式ppi或jpg，对pdf固定返回jpg
     * @param serverAddr : 转换服务器地址，默认为nullptr
     * @return : 返回转换对象的ID，稍后执行上传文件等操作时需要这个ID
     */
    public native  long convert(String filePath, String uuid, boolean needSelfOCR, String serverAddr, int type);
    /**
     * @brief 取消转换
     * @param id ： 取消上传时需要对应的ID
     */
    public native void cancel(long id);
}
