# stage 16: ground at row 20, a ditch (cols 50-53), a raised block (cols 70-81), a stamper (col 106)
M 140 24
S 0 20 50 4
S 50 22 4 2
S 54 20 86 4
S 70 17 12 3
S 104 14 6 2
P 30 17 5
P 120 17 6
O 3 19 1
O 12 19 35
O 24 19 32
O 32 16 19
O 40 19 37
O 62 19 31
O 69 16 57
O 75 16 35
O 82 16 57
O 90 19 32
O 100 19 37
O 106 16 89
O 115 19 31
O 122 16 4
O 128 19 35
O 138 19 2
