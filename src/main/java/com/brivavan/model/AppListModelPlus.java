/*
 * Turns JSON arrays from the server into lists of app, community post, attachment and gift-pack
 * models. Each method walks the array in order and builds one model per element. Every field is
 * read on its own with getString, so one missing key falls back to a default (mostly the
 * placeholder text "暂无数据") and does not drop the element. Community posts call the attachment
 * converter for their nested "files" array.
 */
package com.brivavan.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListModelPlus {
	/**
	 * Produces one HomeTop per element, with the output in the same order as the array. An empty
	 * array gives an empty list.
	 */
	public static List<HomeTop> getAppList(JSONArray result) {
		
		JSONObject jsonObject;

		List<HomeTop> homeTops = new ArrayList<HomeTop>();
		
		for(int i = 0; i < result.length(); i++) {
			// Every element must be a JSON object. The cast is not checked, and no other element
			// type is handled.
			jsonObject = (JSONObject)result.opt(i);
			
			HomeTop homeTop = new HomeTop();
			//设置标题
			try {
				homeTop.setTitle(jsonObject.getString("title"));
			} catch (JSONException e) {
				// A missing key gives placeholder text rather than null, so views can show the
				// value directly.
				homeTop.setTitle("暂无数据");
			}
			//设置描述
			try {
				homeTop.setDescribe(jsonObject.getString("describe"));
			} catch (JSONException e) {
				homeTop.setDescribe("暂无数据");
			}
			//设置文字关系
			try {
				homeTop.setText(jsonObject.getString("text"));
			} catch (JSONException e) {
				homeTop.setText("暂无数据");
			}
			//设置积分
			try {
				homeTop.setIntegral(jsonObject.getString("integral"));
			} catch (JSONException e) {
				homeTop.setIntegral("暂无数据");
			}
			//设置图标
			try {
				homeTop.setIcon(jsonObject.getString("icon"));
			} catch (JSONException e) {
				homeTop.setIcon("暂无数据");
			}
			
			try {
				homeTop.setApk(jsonObject.getString("apk"));
			} catch (JSONException e) {
				homeTop.setApk("暂无数据");
			}
			
			homeTops.add(homeTop);
		}
		
		return homeTops;
	}
	
	/**
	 * Like getAppList, but it also reads "img", and a missing "integral" becomes "0" rather than
	 * the placeholder.
	 */
	public static List<ModelPlus> getAppComList(JSONArray result) {
		
		JSONObject jsonObject;

		List<ModelPlus> modelPlusList = new ArrayList<ModelPlus>();
		
		for(int i = 0; i < result.length(); i++) {
			jsonObject = (JSONObject)result.opt(i);
			
			ModelPlus modelPlus = new ModelPlus();
			
			//设置标题
			try {
				modelPlus.setTitle(jsonObject.getString("title"));
			} catch (JSONException e) {
				modelPlus.setTitle("暂无数据");
			}
			//设置描述
			try {
				modelPlus.setDescribe(jsonObject.getString("describe"));
			} catch (JSONException e) {
				modelPlus.setDescribe("暂无数据");
			}
			//设置积分
			try {
				modelPlus.setIntegral(jsonObject.getString("integral"));
			} catch (JSONException e) {
				// "0" here keeps the integral field numeric-looking when the key is absent.
				modelPlus.setIntegral("0");
			}
			//设置文字关系
			try {
				modelPlus.setText(jsonObject.getString("text"));
			} catch (JSONException e) {
				modelPlus.setText("暂无数据");
			}
			//设置图标
			try {
				modelPlus.setIcon(jsonObject.getString("icon"));
			} catch (JSONException e) {
				modelPlus.setIcon("暂无数据");
			}
			
			try {
				modelPlus.setApk(jsonObject.getString("apk"));
			} catch (JSONException e) {
				modelPlus.setApk("暂无数据");
			}
			
			try {
				modelPlus.setImg(jsonObject.getString("img"));
			} catch (JSONException e) {
				modelPlus.setImg("暂无数据");
			}
			modelPlusList.add(modelPlus);
		}
		return modelPlusList;
	}
	
	/*
	 * 动态信息初始化
	 */
	public static List<Communitys> getCommunityList(JSONArray result) {
		
		JSONObject jsonObject;

		List<Communitys> communitys = new ArrayList<Communitys>();
		
		for(int i = 0; i < result.length(); i++) {
			jsonObject = (JSONObject)result.opt(i);
			
			Communitys obj = new Communitys();
			
			//设置动态id
			try {
				obj.setPostedId(jsonObject.getString("postedId"));
			} catch (JSONException e) {
				obj.setPostedId("暂无数据");
			}
			//动态赞
			try {
				String postedLike = jsonObject.getString("postedLike");
				// An empty like count is shown as "0". A missing key also gives "0" in the catch
				// below.
				if(postedLike == null || postedLike.equals("")) {
					postedLike = "0";
				}
				obj.setPostedLike(postedLike);
			} catch (JSONException e) {
				obj.setPostedLike("0");
			}
			//动态标题
			try {
				obj.setPostedTitle(jsonObject.getString("postedTitle"));
			} catch (JSONException e) {
				obj.setPostedTitle("暂无数据");
			}
			//动态内容
			try {
				obj.setPostedContent(jsonObject.getString("postedContent"));
			} catch (JSONException e) {
				obj.setPostedContent("暂无数据");
			}
			//今日用户赞投
			try {
				obj.setToDayUserLikeCount(jsonObject.getString("toDayUserLikeCount"));
			} catch (JSONException e) {
				obj.setToDayUserLikeCount("暂无数据");
			}
			
			// Starts as an empty list, so a post with no "files" array, or one that is not an
			// array, still gets a non-null list.
			List<CommunityFile> files = new ArrayList<CommunityFile>();
			//动态相关文件集合
			try {
				JSONArray arr = jsonObject.getJSONArray("files");
				// Each attachment is parsed with the same per-field fallbacks.
				files = AppListModelPlus.getCommunityFileList(arr);
				obj.setPostedFiles(files);
			} catch (JSONException e) {
				obj.setPostedFiles(files);
			}
			
			communitys.add(obj);
		}
		return communitys;
	}
	
	/**
	 * 动态附件集合
	 */
	public static List<CommunityFile> getCommunityFileList(JSONArray result) {
		
		// Same field-by-field pattern, with the placeholder as the default for all six file
		// fields.
		JSONObject jsonObject;

		List<CommunityFile> models = new ArrayList<CommunityFile>();
		
		for(int i = 0; i < result.length(); i++) {
			jsonObject = (JSONObject)result.opt(i);
			
			CommunityFile model = new CommunityFile();
			//设置文件编号
			try {
				model.setFileId(jsonObject.getString("fileId"));
			} catch (JSONException e) {
				model.setFileId("暂无数据");
			}
			//文件url地址
			try {
				model.setFilePath(jsonObject.getString("filePath"));
			} catch (JSONException e) {
				model.setFilePath("暂无数据");
			}
			//文件类型
			try {
				model.setFileType(jsonObject.getString("fileType"));
			} catch (JSONException e) {
				model.setFileType("暂无数据");
			}
			//文件格式
			try {
				model.setFileSuffix(jsonObject.getString("fileSuffix"));
			} catch (JSONException e) {
				model.setFileSuffix("暂无数据");
			}
			//文件名字
			try {
				model.setFileName(jsonObject.getString("fileName"));
			} catch (JSONException e) {
				model.setFileName("暂无数据");
			}
			//文件大小
			try {
				model.setFileSize(jsonObject.getString("fileSize"));
			} catch (JSONException e) {
				model.setFileSize("暂无数据");
			}
			models.add(model);
		}
		
		return models;
	}
	
	/*
	 * 通过Json字符串获取礼包列表
	 */
	public static List<PeckGifts> getPeckGiftsList(JSONArray result) {
		
		// Same pattern for gift packs, with the placeholder as the default for all six fields,
		// giftsCode and giftsPrice included.
		JSONObject jsonObject;

		List<PeckGifts> models = new ArrayList<PeckGifts>();
		
		for(int i = 0; i < result.length(); i++) {
			jsonObject = (JSONObject)result.opt(i);
			
			PeckGifts model = new PeckGifts();
			//设置礼包id
			try {
				model.setGiftsId(jsonObject.getString("giftsId"));
			} catch (JSONException e) {
				model.setGiftsId("暂无数据");
			}
			//礼包名称
			try {
				model.setGiftsName(jsonObject.getString("giftsName"));
			} catch (JSONException e) {
				model.setGiftsName("暂无数据");
			}
			//礼包描述
			try {
				model.setGiftsDesc(jsonObject.getString("giftsDesc"));
			} catch (JSONException e) {
				model.setGiftsDesc("暂无数据");
			}
			//礼包code
			try {
				model.setGiftsCode(jsonObject.getString("giftsCode"));
			} catch (JSONException e) {
				model.setGiftsCode("暂无数据");
			}
			//礼包应用
			try {
				model.setGiftsApp(jsonObject.getString("giftsApp"));
			} catch (JSONException e) {
				model.setGiftsApp("暂无数据");
			}
			//礼包价格
			try {
				model.setGiftsPrice(jsonObject.getString("giftsPrice"));
			} catch (JSONException e) {
				model.setGiftsPrice("暂无数据");
			}
			models.add(model);
		}
		
		return models;
	}
}
