/*
 * Parses a JSON message into a note list and hands it to DataProvide; a null message causes no
 * call.
 */
package com.gardanex.vehicle.com;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.SData_NoteList;

class NoteListProcessor  implements IProcessor {

	@Override
	public void ProcessMessage(String msg) {

		if(msg != null) {
			SData_NoteList noteList = JSON.parseObject(msg,SData_NoteList.class);
			DataProvide.getDataProvide().addNoteList(noteList);
		}
		
	}

}
