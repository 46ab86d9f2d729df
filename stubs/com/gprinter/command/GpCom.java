/*
 * Gprinter SDK stand-in (stubs/): the result codes of the print service (GpService answers with
 * an ERROR_CODE ordinal) and their texts.
 */
package com.gprinter.command;

public class GpCom {

	public enum ERROR_CODE {
		SUCCESS, INVALID_DEVICE_PARAMETERS, PORT_IS_NOT_OPEN
	}

	/** 失败的说明 */
	public static String getErrorText(ERROR_CODE code) {
		return code == ERROR_CODE.INVALID_DEVICE_PARAMETERS ? "端口参数错误" : "端口未打开,请先连接打印机";
	}
}
