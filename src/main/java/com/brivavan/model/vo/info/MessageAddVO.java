/*
 * A message plus a list of File objects; the inherited images String is separate and is not filled
 * from the list here.
 */
package com.brivavan.model.vo.info;

import com.brivavan.model.po.info.Message;
import java.io.File;
import java.util.List;

public class MessageAddVO extends Message {
	private static final long serialVersionUID = 1L;
	private List<File> list;	//图片

	public List<File> getList() {
		return list;
	}

	public void setList(List<File> list) {
		this.list = list;
	}
}
