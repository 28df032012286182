// Stand-in for the family SDK's answer on whether a home still has a paid service running.
package com.calverex.smart.family.bean;

public class CheckServiceStatusResult {
}
