# stage 25: ground at row 18; collapsing steps over a ditch (cols 46-49), raised blocks, platforms
M 140 22
S 0 18 46 4
S 46 20 4 2
S 50 18 90 4
S 64 15 8 3
P 84 15 6
S 104 16 2 2
P 118 15 5
O 3 17 1
O 12 17 25
O 24 17 29
O 38 17 31
O 46 18 64
O 48 18 65
O 58 17 35
O 63 14 57
O 67 14 32
O 72 14 57
O 83 14 57
O 86 14 37
O 90 14 57
O 96 17 39
O 100 17 4
O 112 17 27
O 120 14 11
O 121 14 92
O 126 17 31
O 138 17 2
