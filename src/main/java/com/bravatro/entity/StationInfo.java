package com.bravatro.entity;

/**
 * 车站信息；与 com.rm.bus100.entity.StationInfo 相同
 */
public class StationInfo extends com.rm.bus100.entity.StationInfo {
}
