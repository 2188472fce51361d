/*
 * Builds FFmpeg command strings and runs them with FFmpegKit for three jobs: re-encoding a video
 * to H.264 with a bitrate cap and 720-line downscaling, grabbing one frame as a cover image, and
 * embedding an image as the video's cover. Each method reports its result only through the
 * listener, from FFmpegKit's completion callback, after the method has returned. Only compress
 * probes the input first, synchronously, to choose its options.
 */
package com.dalvetia.video.features.compress;

import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.FFprobeSession;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.StreamInformation;
import com.dalvetia.video.interfaces.VideoProcessListener;
import com.dalvetia.video.utils.TLog;

import org.json.JSONArray;

public class VideoCompressor {

    public static void compress(String inputVideoPath, String outputVideoPath, VideoProcessListener listener){
        // The probe is synchronous, so the caller blocks until ffprobe has read the input.
        FFprobeSession probeSession = FFprobeKit.getMediaInformation(inputVideoPath);
        MediaInformation videoInfo = probeSession.getMediaInformation();
        if (videoInfo == null){
            listener.error("无法获取视频信息");
            return;
        }
        TLog.e("压缩之前视频信息:");
        TLog.logVideoInfo(videoInfo);
        long bitRate = 0;
        try {
            // The bitrate arrives as a string in bits per second; if it is missing or not numeric,
            // bitRate stays 0 and no cap is added.
            bitRate = Long.parseLong(videoInfo.getBitrate());
        }catch (Exception e){}
        String command = "-threads 4 -y -i \"" + inputVideoPath + "\" -vcodec libx264 -preset superfast ";
        // The threshold is 1,024,000 bps: a 3,000,000 bps input gets capped at 1024k, while an
        // 800,000 bps input keeps libx264's default rate control.
        if (bitRate > 1024 * 1000L) {
            command += "-b:v 1024k -bufsize 1024k ";
        }

        // 第一条流不是视频流时改用第二条
        StreamInformation videoStream = videoInfo.getStreams().get(0);
        if (!"video".equals(videoStream.getType()) && videoInfo.getStreams().size() > 1) {
            videoStream = videoInfo.getStreams().get(1);
        }

        // ffprobe gives the rotation in the stream's display matrix side data. Without one the
        // stored size stays; a quarter turn either way swaps width and height so they match the
        // display orientation.
        float width = videoStream.getWidth();
        float height = videoStream.getHeight();
        try {
            JSONArray sideData = videoStream.getAllProperties().getJSONArray("side_data_list");
            for (int i = 0; i < sideData.length(); i++) {
                // Taking the absolute value makes -90 and -270 swap the sides just like 90 and
                // 270.
                int rotation = Math.abs(sideData.getJSONObject(i).optInt("rotation"));
                if (rotation == 90 || rotation == 270) {
                    float temp = width;
                    width = height;
                    height = temp;
                }
            }
        } catch (Exception e) {}

        // Both sides must exceed 720. A 1920x1080 input gets scale=-2:720, giving 1280x720, where
        // -2 keeps the aspect ratio and rounds to an even width. A 1280x720 input is left
        // unscaled.
        if (height > 720 && width > 720) {
            if (width > height) {
                command += "-vf scale=-2:720 ";
            } else {
                command += "-vf scale=720:-2 ";
            }
        }

        // Quoting each path keeps paths that contain spaces as single arguments.
        command = command + "\"" + outputVideoPath + "\"";
        FFmpegKit.executeAsync(command, session -> {
            ReturnCode returnCode = session.getReturnCode();
            if (ReturnCode.isSuccess(returnCode)) {
                TLog.e("处理完成");
                // The caller is told of success before the output is probed, and that probe is
                // used only for logging.
                listener.finish(outputVideoPath);

                // 获取压缩后视频信息
                FFprobeSession newProbeSession = FFprobeKit.getMediaInformation(outputVideoPath);
                MediaInformation compressedVideoInfo = newProbeSession.getMediaInformation();
                TLog.e("压缩之后视频信息:");
                TLog.logVideoInfo(compressedVideoInfo);
            } else if (ReturnCode.isCancel(returnCode)) {
                TLog.e("取消处理");
                listener.cancel();
            } else {
                TLog.e("处理失败: " + session.getOutput());
                listener.error("视频压缩失败");
            }
        });
    }


    public static void getVideoCover(String inputFilePath, String outputFilePath, VideoProcessListener listener){
        // Putting -ss before -i seeks the input to one second. -vframes 1 writes a single frame,
        // and -q:v 2 asks for high image quality.
        String command = "-ss 00:00:01 -i \"" + inputFilePath + "\" -vframes 1 -y -q:v 2 \"" + outputFilePath + "\"";

        // 使用 FFmpeg 执行命令
        FFmpegKit.executeAsync(command, session -> {
            String output = session.getOutput();
            // Unlike compress, a cancelled session falls into the error branch here.
            if (session.getReturnCode().getValue() == ReturnCode.SUCCESS) {
                TLog.e("提取封面处理完成");
                listener.finish(outputFilePath);
            } else {
                TLog.e("提取封面处理失败");
                listener.error("提取封面失败");
                Log.e("FFmpeg", "执行失败: " + output);
            }
        });
    }

    public static void setVideoCover(String inputFilePath, String coverFilePath, String outputFilePath, VideoProcessListener listener){

        // -map 1 first makes the cover image output stream 0, which -disposition:0 marks as the
        // attached picture. -c copy avoids re-encoding any stream.
        String command = "-i \"" + inputFilePath + "\" -i \"" + coverFilePath + "\" -map 1 -map 0 -c copy -disposition:0 attached_pic -y \"" + outputFilePath + "\"";

        // 使用 FFmpeg 执行命令
        FFmpegKit.executeAsync(command, session -> {
            String output = session.getOutput();
            if (session.getReturnCode().getValue() == ReturnCode.SUCCESS) {
                TLog.e("设置封面处理完成");
                listener.finish(outputFilePath);
            } else {
                TLog.e("设置封面处理失败");
                listener.error("设置封面失败");
                Log.e("FFmpeg", "执行失败: " + output);
            }
        });
    }

}
