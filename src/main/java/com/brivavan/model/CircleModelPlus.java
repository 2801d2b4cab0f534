/*
 * Turns org.json data from a post feed into CircleModel objects, each with its nested CommentModel
 * list, UserModel and FileModel list. getCircleModelList and getCircleModel apply the same field
 * mapping. The first does it for each element of an array and the second for one object, and both
 * pass nested values to getCommentModelList, getUserModelModel and getFileModelList. Every field
 * is read in its own try block, so a missing or unreadable key sets a default for that field alone
 * and parsing continues. No state is kept between calls.
 */
package com.brivavan.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleModelPlus {

	/**
	 * Builds one CircleModel per array element, in array order, and an empty array gives an empty
	 * list. The per-field mapping repeats getCircleModel, so any field added or renamed here must
	 * change there too. For {"postedId":"7"} the result has postedId "7", postedLike "0", empty
	 * comments and files, a fresh UserModel and the placeholder text in every other string field.
	 */
	public static ArrayList<CircleModel> getCircleModelList(JSONArray result) {
		ArrayList<CircleModel> objs = new ArrayList<CircleModel>();
		for (int i = 0; i < result.length(); i++) {
			// opt returns the raw element, and the cast needs each element to be a JSONObject. Any
			// other element type is not handled by the JSONException catches.
			JSONObject jsonObject = (JSONObject) result.opt(i);
			CircleModel obj = new CircleModel();
			try {
				obj.setPostedId(jsonObject.getString("postedId"));
			} catch (JSONException e) {
				// "-1" marks a post with no readable id and postedLike falls back to "0", while
				// the text fields further down share one placeholder instead.
				obj.setPostedId("-1");
			}
			try {
				obj.setPostedLike(jsonObject.getString("postedLike"));
			} catch (JSONException e) {
				obj.setPostedLike("0");
			}
			try {
				// The comments value is fetched as text and parsed again as an array. A missing
				// key and text that does not parse as an array both leave an empty list rather
				// than null.
				JSONArray arr = new JSONArray(
						jsonObject.getString("comments"));
				ArrayList<CommentModel> arrList = getCommentModelList(arr);
				obj.setComments(arrList);
			} catch (JSONException e) {
				obj.setComments(new ArrayList<CommentModel>());
			}
			try {
				// A missing or unparseable user object gives a UserModel from its no-argument
				// constructor rather than null.
				JSONObject userjson = new JSONObject(jsonObject.getString("user"));
				UserModel user = getUserModelModel(userjson);
				obj.setUser(user);
			} catch (JSONException e) {
				obj.setUser(new UserModel());
			}
			try {
				obj.setPostedTitle(jsonObject.getString("postedTitle"));
			} catch (JSONException e) {
				obj.setPostedTitle("暂无数据");
			}
			try {
				obj.setPostedTimeStr(jsonObject.getString("postedTimeStr"));
			} catch (JSONException e) {
				obj.setPostedTimeStr("暂无数据");
			}
			try {
				obj.setPostedContent(jsonObject.getString("postedContent"));
			} catch (JSONException e) {
				obj.setPostedContent("暂无数据");
			}
			try {
				obj.setToDayUserLikeCount(jsonObject
						.getString("toDayUserLikeCount"));
			} catch (JSONException e) {
				obj.setToDayUserLikeCount("暂无数据");
			}
			try {
				JSONArray arr = new JSONArray(
						jsonObject.getString("files"));
				ArrayList<FileModel> arrList = getFileModelList(arr);
				obj.setFiles(arrList);
			} catch (JSONException e) {
				obj.setFiles(new ArrayList<FileModel>());
			}
			objs.add(obj);
		}
		return objs;
	}

	/**
	 * Maps a single post object with the same keys and defaults as getCircleModelList, so a lone
	 * post and a list element come out alike.
	 */
	public static CircleModel getCircleModel(JSONObject jsonObject) {
		CircleModel obj = new CircleModel();
		try {
			obj.setPostedId(jsonObject.getString("postedId"));
		} catch (JSONException e) {
			obj.setPostedId("-1");
		}
		try {
			obj.setPostedLike(jsonObject.getString("postedLike"));
		} catch (JSONException e) {
			obj.setPostedLike("0");
		}
		try {
			JSONArray arr = new JSONArray(
					jsonObject.getString("comments"));
			ArrayList<CommentModel> arrList = getCommentModelList(arr);
			obj.setComments(arrList);
		} catch (JSONException e) {
			obj.setComments(new ArrayList<CommentModel>());
		}
		try {
			JSONObject userjson = new JSONObject(jsonObject.getString("user"));
			UserModel user = getUserModelModel(userjson);
			obj.setUser(user);
		} catch (JSONException e) {
			obj.setUser(new UserModel());
		}
		try {
			obj.setPostedTitle(jsonObject.getString("postedTitle"));
		} catch (JSONException e) {
			obj.setPostedTitle("暂无数据");
		}
		try {
			obj.setPostedTimeStr(jsonObject.getString("postedTimeStr"));
		} catch (JSONException e) {
			obj.setPostedTimeStr("暂无数据");
		}
		try {
			obj.setPostedContent(jsonObject.getString("postedContent"));
		} catch (JSONException e) {
			obj.setPostedContent("暂无数据");
		}
		try {
			obj.setToDayUserLikeCount(jsonObject.getString("toDayUserLikeCount"));
		} catch (JSONException e) {
			obj.setToDayUserLikeCount("暂无数据");
		}
		try {
			JSONArray arr = new JSONArray(
					jsonObject.getString("files"));
			ArrayList<FileModel> arrList = getFileModelList(arr);
			obj.setFiles(arrList);
		} catch (JSONException e) {
			obj.setFiles(new ArrayList<FileModel>());
		}
		return obj;
	}

	public static ArrayList<CommentModel> getCommentModelList(JSONArray result) {
		ArrayList<CommentModel> objs = new ArrayList<CommentModel>();
		for (int i = 0; i < result.length(); i++) {
			JSONObject jsonObject = (JSONObject) result.opt(i);
			CommentModel obj = new CommentModel();
			try {
				// Every comment field, the id included, falls back to the placeholder text, so
				// "-1" is not a missing-id marker for comments.
				obj.setPostedId(jsonObject.getString("postedId"));
			} catch (JSONException e) {
				obj.setPostedId("暂无数据");
			}
			try {
				obj.setCommentId(jsonObject.getString("commentId"));
			} catch (JSONException e) {
				obj.setCommentId("暂无数据");
			}
			try {
				obj.setQuoteId(jsonObject.getString("quoteId"));
			} catch (JSONException e) {
				obj.setQuoteId("暂无数据");
			}
			try {
				obj.setCommentTime(jsonObject.getString("commentTime"));
			} catch (JSONException e) {
				obj.setCommentTime("暂无数据");
			}
			try {
				obj.setCommentUser(jsonObject.getString("commentUser"));
			} catch (JSONException e) {
				obj.setCommentUser("暂无数据");
			}
			try {
				obj.setCommentNick(jsonObject.getString("commentNick"));
			} catch (JSONException e) {
				obj.setCommentNick("暂无数据");
			}
			try {
				obj.setCommentContent(jsonObject.getString("commentContent"));
			} catch (JSONException e) {
				obj.setCommentContent("暂无数据");
			}
			objs.add(obj);
		}
		return objs;
	}

	public static UserModel getUserModelModel(JSONObject jsonObject) {
		UserModel obj = new UserModel();
		try {
			obj.setUserNick(jsonObject.getString("userNick"));
		} catch (JSONException e) {
			obj.setUserNick("暂无数据");
		}
		try {
			obj.setUserLoginName(jsonObject.getString("userLoginName"));
		} catch (JSONException e) {
			obj.setUserLoginName("暂无数据");
		}
		return obj;
	}

	public static ArrayList<FileModel> getFileModelList(JSONArray result) {
		ArrayList<FileModel> objs = new ArrayList<FileModel>();
		for (int i = 0; i < result.length(); i++) {
			// File elements follow the same cast rule. Each of the four string fields falls back
			// to the placeholder text on its own.
			JSONObject jsonObject = (JSONObject) result.opt(i);
			FileModel obj = new FileModel();
			try {
				obj.setFileId(jsonObject.getString("fileId"));
			} catch (JSONException e) {
				obj.setFileId("暂无数据");
			}
			try {
				obj.setFilePath(jsonObject.getString("filePath"));
			} catch (JSONException e) {
				obj.setFilePath("暂无数据");
			}
			try {
				obj.setFilePathSmall(jsonObject.getString("filePathSmall"));
			} catch (JSONException e) {
				obj.setFilePathSmall("暂无数据");
			}
			try {
				obj.setFileName(jsonObject.getString("fileName"));
			} catch (JSONException e) {
				obj.setFileName("暂无数据");
			}
			objs.add(obj);
		}
		return objs;
	}
}
