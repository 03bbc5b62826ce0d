/*
 * Small helpers for the map code: conversion between the map type LatLng and the search type
 * LatLonPoint, a stream reader that gathers all bytes, and a bitmap scaler.
 */
package com.belvilor.smartpark.ui.module.patrol.map;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class MapUtils {

    /**
     * 将 input stream 的内容全部读到字节数组中
     *
     * @param inputStream 输入流
     * @return 字节数组
     * @throws IOException 输入流异常
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // Reads up to bufferSize bytes at a time until read returns -1, then returns everything
        // collected; the stream is left open for the caller to close.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // bufferSize is read at each call, so a change affects later reads. It must stay above
        // zero, since with a length of 0 read returns 0 and the loop never reaches -1.
        byte[] data = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(data, 0, bufferSize)) != -1) {
            outputStream.write(data, 0, len);
        }
        return outputStream.toByteArray();
    }

    /**
     * 读取 stream 时的读取字节数
     */
    public static int bufferSize = 2048;

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> latLonPointList) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (LatLonPoint point : latLonPointList) {
            latLngList.add(toLatLng(point));
        }
        return latLngList;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        // Sizes are truncated toward zero: a 101 x 40 bitmap at scale 0.5 becomes 50 x 20.
        float targetWidth = bitmap.getWidth() * scale;
        float targetHeight = bitmap.getHeight() * scale;
        return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, true);
    }
}
