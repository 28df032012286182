package com.tencent.qqmusic.third.api.contract
